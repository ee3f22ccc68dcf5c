/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elbelor.sdk.offerwall.adapter;

class EmptyHolder {
}
