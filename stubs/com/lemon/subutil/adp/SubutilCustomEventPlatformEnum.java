package com.lemon.subutil.adp;

/**
 * Stand-in for the ad service's platform list (the service itself is not part of this project).
 * The game names no platform.
 */
public enum SubutilCustomEventPlatformEnum {
}
