/*
 * Checked error for JSON that fails to parse or that parses to nothing.
 */
package app.theme.ui;

public class JsonConversionException extends Exception {

    public JsonConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
