/*
 * Empty base type with no fields or methods of its own.
 */
package com.norvara.browser.kklibrary.bean.base;

public class BaseResult {
}
