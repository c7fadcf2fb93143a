package com.jallelor.sdk.core.liveness

/**
 * The options a session is created with; [JalleLor.createSession][com.jallelor.sdk.api.JalleLor.createSession]
 * starts every session with the defaults.
 */
class Config
