/*
 * Declares a class with no members, so its instances carry no data.
 */
package com.jallelor.sdk.core.state

class ImageType2
