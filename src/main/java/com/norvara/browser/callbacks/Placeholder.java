/*
 * Empty interface declaring no methods, so implementers take on no obligations.
 */
package com.norvara.browser.callbacks;

public interface Placeholder {
}
