/*
 * One option: showTitle labels its row, and data carries whatever payload the handler needs.
 */
package com.obraren.debugtools.model.subitem;

/**
 * SelectDialog 中的一个可选项
 */
public interface ExpandItem {
    String showTitle();

    Object data();
}
