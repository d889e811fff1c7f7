/* Stand-in for the Facebook Android SDK's HttpMethod (com.facebook:facebook-core). */
package com.facebook;

public enum HttpMethod {
    GET
}
