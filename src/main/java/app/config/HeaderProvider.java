/*
 * Builds a map of string headers for a RequestData; the result may be null.
 */
package app.config;

import androidx.annotation.Nullable;

import java.util.Map;

public interface HeaderProvider {
    @Nullable
    Map<? extends String, ? extends String> getHeaders(RequestData requestData);
}
