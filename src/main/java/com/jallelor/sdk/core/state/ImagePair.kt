/*
 * Declares an empty class that holds no state and has no members.
 */
package com.jallelor.sdk.core.state

class ImagePair
