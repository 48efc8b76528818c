package com.e.mime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Maps file extensions to MIME types read from a mime.types style file.
 */
public class MimeTypeRegistry  {

    private String path = null;

    /**
     * Maps extension to MimeTypeEntry. A later line for the same extension replaces the earlier
     * entry.
     */
    private Hashtable typeMap = new Hashtable();

    /**
     * Empty registry: every lookup returns null.
     */
    public MimeTypeRegistry()
    {
    }

    /**
     * Reads entries from the supplied stream, decoded as ISO-8859-1.
     * A line is either a list of <code>type=...</code> and
     * <code>exts=ext1,ext2</code> pairs, or a MIME type followed by
     * whitespace separated extensions. A trailing backslash continues
     * a line on the next one; lines starting with '#' are comments.
     *
     * @param is the InputStream from which to read the MIME Types.
     * @exception	IOException	if an I/O error occured during read
     */
    public MimeTypeRegistry(InputStream is) throws IOException
    {
        parseReader(new BufferedReader(new InputStreamReader(is, "iso-8859-1")));
    }

    /**
     * Reads entries from the named file.
     *
     * @param path pathname of the MIME Type file
     * @exception IOException if the file could not be opened or read
     * @see #MimeTypeRegistry(InputStream)
     */
    public MimeTypeRegistry(String path) throws IOException
    {
        this.path = path;
        File file = new File(this.path);
        FileReader fr = new FileReader(file);
        try
        {
            parseReader(new BufferedReader(fr));
        }
        finally
        {
            // A failure on close is ignored, so it cannot hide a parse exception or discard parsed
            // entries.
            try { fr.close(); } catch (IOException ioex) {}
        }
    }

    /**
     * Joins continuation lines before parsing, so "a \" followed by "b" is parsed as "a b". If
     * input ends mid-continuation, the pending text is still parsed.
     */
    private void parseReader(BufferedReader br) throws IOException
    {
        String line = null;
        String prev = null;
        for (;;)
        {
            line = br.readLine();
            if (line == null)
                break;

            // check for line continuation
            if (prev != null)
                line = prev + line;
            int len = line.length();
            if (line.length() > 0 && line.charAt(len - 1) == '\\')
            {
                prev = line.substring(0, len - 1);
                continue;
            }
            prev = null;
            parseLine(line);
        }
        if (prev != null)
            parseLine(prev);
    }

    /**
     * Blank lines and lines whose first non-space character is '#' add nothing.
     */
    private void parseLine(String line)
    {
        String comment = line.trim();

        // check for emptiness or comment
        if (comment.length() == 0 || comment.charAt(0) == '#')
            return;

        // entries with '=' are key=value pairs, the rest are whitespace separated
        if (comment.indexOf('=') > 0)
        {
            // Only an '=' after the first character selects this form. A leading '=' goes to the
            // whitespace form below.
            MimeTokenizer tk = new MimeTokenizer(comment);
            String type = null;
            // Reads key = value triples. A key without "=" and a value logs the line and stops,
            // keeping entries already added from it.
            while (tk.hasMoreTokens())
            {
                String t = tk.nextToken();
                String trim = null;
                if (tk.hasMoreTokens())
                {
                    String s = tk.nextToken();
                    if (s.equals("=") && tk.hasMoreTokens())
                        trim = tk.nextToken();
                }
                if (trim == null)
                {
                    if (MimeLog.isLoggable())
                        MimeLog.log("Bad .mime.types entry: " + comment);
                    return;
                }
                else
                {
                    // "type" must come before "exts": "type=text/plain exts=txt,text" maps txt and
                    // text. Extensions listed earlier get a null type, and other keys are ignored.
                    if (t.equals("type"))
                        type = trim;
                    else if (t.equals("exts"))
                    {
                        StringTokenizer st = new StringTokenizer(trim, ",");
                        while (st.hasMoreTokens())
                        {
                            String ext = st.nextToken();
                            MimeTypeEntry entry = new MimeTypeEntry(type, ext);
                            typeMap.put(ext, entry);
                            if (MimeLog.isLoggable())
                                MimeLog.log("Added: " + entry.toString());
                        }
                    }
                }
            }
            return;
        }

        // Whitespace form: the first token is the type and each following token is an extension. A
        // type alone adds nothing.
        StringTokenizer tokenizer = new StringTokenizer(comment);
        if (tokenizer.countTokens() == 0)
            return;

        // get the mime type and loop through the extensions
        String type = tokenizer.nextToken();
        while (tokenizer.hasMoreTokens())
        {
            String typeStr = tokenizer.nextToken();
            MimeTypeEntry entry = new MimeTypeEntry(type, typeStr);
            typeMap.put(typeStr, entry);
            if (MimeLog.isLoggable())
                MimeLog.log("Added: " + entry.toString());
        }
    }

    /**
     * Lookup mime-type entry for file type
     */
    public MimeTypeEntry getEntry(String fileExt)
    {
        Object entry = typeMap.get(fileExt);
        return (entry == null) ? null : (MimeTypeEntry)entry;
    }

    /**
     * Returns null when no entry exists or the entry carries no type.
     */
    public String getMimeType(String fileExt)
    {
        MimeTypeEntry entry = getEntry(fileExt);
        return (entry != null) ? entry.getMimeType() : null;
    }

}
