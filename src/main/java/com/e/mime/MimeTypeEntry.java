/*
 * Pairs one MIME type with one file extension; only the type has a getter, and the extension shows
 * only in toString.
 */
package com.e.mime;

public class MimeTypeEntry
{
    private String mimeType;

    private String extension;

    public MimeTypeEntry(String mimeType, String extension)
    {
        this.mimeType = mimeType;
        this.extension = extension;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public String toString()
    {
        return "MIMETypeEntry: " + mimeType + ", " + extension;
    }
}
