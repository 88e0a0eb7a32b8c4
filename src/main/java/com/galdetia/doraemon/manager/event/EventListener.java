/*
 * Callbacks for one calendar permission answer. EventManager calls exactly one of the three on
 * each registered listener.
 */
package com.galdetia.doraemon.manager.event;

/**
 * Told the answer to EventManager.request(): calendar permissions granted, refused, or the
 * request dismissed.
 */
public interface EventListener {

    void onSuccess();

    void onFailure();

    void onCancel();
}
