/*
 * A Volley GET request whose body is decoded as UTF-8 text and parsed by JsonConverter into an
 * instance of the given response class. Parsing happens in parseNetworkResponse, and the parsed
 * object is then handed to the success listener in deliverResponse.
 */
package app.theme.ui;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonRequest extends Request {

    private final JsonConverter parser = new JsonConverter();

    private final Response.Listener listener;
    private final Map headers;

    private final Class responseClass;

	@SuppressWarnings("unchecked")
	public GsonRequest(String url, Class responseClass, Map headers, Response.Listener listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
		this.headers = headers;
        this.listener = listener;
	}

    @Override
    public Map getHeaders() throws AuthFailureError {
        // Headers given by the caller replace the defaults entirely; passing null falls back to
        // Request's own headers.
        return headers != null ? headers : super.getHeaders();
    }

	@SuppressWarnings("unchecked")
	@Override
	protected void deliverResponse(Object object) {
		listener.onResponse(object);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			// The cache entry is built from the response's cache headers, so Volley caches the
			// result as the server's headers allow.
			return Response.success(parser.parse(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both a charset failure and a conversion failure become a ParseError, which Volley
			// sends to the error listener instead of the success listener.
			return Response.error(new ParseError(e));
		} catch (JsonConversionException e) {
			return Response.error(new ParseError(e));
		}
	}
}
