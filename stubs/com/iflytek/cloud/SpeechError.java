// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which no registry serves. The silent
// synthesizer here never fails, so no error is made.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
