/*
 * Empty final class that declares no members.
 */
package com.netease.apper.feedback;

public final class FeedBackConstants {
}
