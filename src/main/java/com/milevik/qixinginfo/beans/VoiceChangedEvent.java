/*
 * Declares no members; only its type distinguishes an instance.
 */
package com.milevik.qixinginfo.beans;

public class VoiceChangedEvent {
}
