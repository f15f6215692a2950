/*
 * An empty class that carries only its type.
 */
package com.milevik.qixinginfo.beans;

public class LoginPromptEvent {
}
