package com.d.a.f;

/**
 * Missing piece of the in-tree crash and update SDK (com.d.a), under the name its caller uses:
 * hears the outcome of a version check (b_2.b) — c with a newer version, bq with an error, br
 * with a message when there is nothing newer.
 */
public interface a_2 {

    void c(com.d.a.g.a_2 appInfo);

    void bq(String error);

    void br(String message);
}
