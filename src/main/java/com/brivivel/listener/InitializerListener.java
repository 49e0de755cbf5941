package com.brivivel.listener;

public interface InitializerListener {
    // Called on the main thread once all categories are loaded.
    void complete();
}
