package com.pelnelio.scm.application.callback;

public interface RcvMoveToPosition {
    void scrollToPosition(int position);
}
