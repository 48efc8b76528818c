/*
 * Splits a line into tokens for key=value parsing: a double-quoted string with its quotes removed,
 * a lone '=', or a run of characters up to whitespace or '='. Whitespace between tokens is
 * skipped, and tokens in pushedBack are returned before more text is scanned. For example, type =
 * "text/plain" exts=a yields type, =, text/plain, exts, =, a.
 */
package com.e.mime;

import java.util.NoSuchElementException;
import java.util.Vector;

class MimeTokenizer
{
    /**
     * Stack of tokens handed out last-in first-out, ahead of the remaining input.
     */
    private Vector pushedBack = new Vector();

    private int position = 0;

    private String input;

    private int length;

    public MimeTokenizer(String input)
    {
        this.input = input;
        this.length = input.length();
    }

    private void skipWhitespace()
    {
        while ((position < length) && Character.isWhitespace(input.charAt(position)))
        {
            ++position;
        }
    }

    /**
     * Skips whitespace as a side effect, so a following nextToken starts on a token character.
     */
    public boolean hasMoreTokens()
    {

        // if we've got tokens, we've got more
        if (pushedBack.size() > 0)
            return true;
        skipWhitespace();
        return position < length;
    }

    public String nextToken()
    {
        String ret = null;
        int count = pushedBack.size();

        // check if we've pushed any back
        if (count > 0)
        {
            ret = (String) pushedBack.elementAt(count - 1);
            pushedBack.removeElementAt(count - 1);
        }
        else
        {
            skipWhitespace();
            if (position >= length)
                throw new NoSuchElementException();
            int currentStart = position;
            char initialChar = input.charAt(currentStart);

            if (initialChar == '"')
            {
                // it's a quoted token
                ++position;
                boolean escaped = false;
                char currentChar;
                while (position < length)
                {
                    currentChar = input.charAt(position++);
                    // A backslash also skips the character after it, so an escaped quote does not
                    // end the string.
                    if (currentChar == '\\')
                    {
                        ++position;
                        escaped = true;
                    }
                    else if (currentChar == '"')
                    {
                        // got the end...time to return;
                        if (escaped)
                        {
                            // Once any backslash was seen, every backslash between the quotes is
                            // dropped: the quoted text a\"b yields a"b.
                            StringBuffer buf = new StringBuffer();
                            for (int i = currentStart + 1; i < position - 1; i++)
                            {
                                char ch = input.charAt(i);
                                if (ch != '\\')
                                    buf.append(ch);
                            }
                            return buf.toString();
                        }
                        else
                            return input.substring(currentStart + 1, position - 1);
                    }
                }
            }
            else if ("=".indexOf(initialChar) >= 0)
            {
                ++position;
            }
            else
            {
                // it's an ordinary token
                while ((position < length) && ("=".indexOf(input.charAt(position)) < 0)
                        && (!Character.isWhitespace(input.charAt(position))))
                {
                    ++position;
                }
            }
            // Reached for '=' and ordinary tokens, and for an unterminated quote, which comes back
            // whole with its opening quote: "abc yields "abc.
            ret = input.substring(currentStart, position);
        }
        return (ret);
    }
}
