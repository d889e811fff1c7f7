/* Stand-in for the VK SDK's VKScope (com.vk.api.sdk.auth): the rights a sign-in asks for. */
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS, WALL, PHOTOS, MESSAGES, DOCS
}
