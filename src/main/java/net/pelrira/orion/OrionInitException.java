/*
 * Checked exception type whose constructors pass an optional message and cause unchanged to
 * Exception, so callers must catch or declare it.
 */
package net.pelrira.orion;

public class OrionInitException extends Exception
{
    public OrionInitException()
    {
    }

    public OrionInitException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public OrionInitException(String detailMessage)
    {
        super(detailMessage);
    }

    public OrionInitException(Throwable throwable)
    {
        super(throwable);
    }
}
