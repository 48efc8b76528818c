/*
 * Empty abstract base type for authorization listeners, declaring no members.
 */
package com.f.weibo;

public abstract class AbstractAuthListener {
}
