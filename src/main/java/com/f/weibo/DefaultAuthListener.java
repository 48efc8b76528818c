/*
 * Concrete subclass of AbstractAuthListener that adds no members of its own.
 */
package com.f.weibo;

public class DefaultAuthListener extends AbstractAuthListener {
}
