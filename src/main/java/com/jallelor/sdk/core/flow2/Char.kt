package com.jallelor.sdk.core.flow2
