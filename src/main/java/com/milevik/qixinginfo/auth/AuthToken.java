package com.milevik.qixinginfo.auth;

/**
 * The auth token that login returns for the web pages. obtainedAt is the local time (ms) at which
 * the server issued it; expireSeconds is its lifetime as the server reports it (0: unknown).
 */
public class AuthToken {
    private final String value;
    private final long obtainedAt;
    private final long expireSeconds;

    public AuthToken(String value, long obtainedAt, long expireSeconds) {
        this.value = value == null ? "" : value;
        this.obtainedAt = obtainedAt;
        this.expireSeconds = expireSeconds;
    }

    public String getValue() {
        return value;
    }

    /**
     * Local time (ms) at which the token stops being valid, or 0 when the lifetime is unknown.
     */
    public long getExpiresAt() {
        return expireSeconds > 0 ? obtainedAt + expireSeconds * 1000L : 0L;
    }

    public boolean isExpired(long now) {
        long expiresAt = getExpiresAt();
        return value.isEmpty() || (expiresAt > 0 && now >= expiresAt);
    }
}
