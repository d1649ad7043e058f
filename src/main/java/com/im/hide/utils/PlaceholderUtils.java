package com.im.hide.utils;

public class PlaceholderUtils {
}
