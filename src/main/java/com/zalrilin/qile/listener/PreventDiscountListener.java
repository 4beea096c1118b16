/*
 * Server verdict for a discount check: allow it or prevent it.
 */
package com.zalrilin.qile.listener;

public interface PreventDiscountListener {
    void allow();

    void prevent();
}
