package com.zalrilin.qile.listener;

public interface RealNameListener {
    void uploadLoginResult(String s);

    void realNameOpenResult(int i);
}
