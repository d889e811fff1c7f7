/*
 * Factory.create always builds a SwitchV3Impl from the URLs it is given.
 */
package com.dalrolio.chatservice.gswitch.impl;

/** Fetches the chat switches. */
public interface SwitchInterface {
    void init();

    class Factory {
        public static SwitchInterface create(String[] urls) {
            return new SwitchV3Impl(urls);
        }
    }
}
