/*
 * Single-method callback that signals, with no arguments, that a new account should be linked.
 */
package com.pelnelio.scm.module.switch_account.listener;

public interface OnLinkAccountListener {
    void onLinkNewAccount();
}
