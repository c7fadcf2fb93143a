package com.jallelor.sdk.core.animation3

/**
 * A vector of weights, kept as the array it is given.
 */
class Matrix2(val values: DoubleArray)
