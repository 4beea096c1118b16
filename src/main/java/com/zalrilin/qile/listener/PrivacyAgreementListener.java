/*
 * Reports whether the player accepted the privacy agreement or declined it.
 */
package com.zalrilin.qile.listener;

public interface PrivacyAgreementListener {
    void agree(boolean agree);
}
