/*
 * An empty class with no fields, constructors or methods beyond the default ones.
 */
package com.netease.apper;

class SpecialTopicEmptyHolder {
}
