// Replacement for OkHttp's client, bundled under the renamed name b.w: hands each call on to OkHttp 3.
package b;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public class w {

    private final OkHttpClient client = new OkHttpClient();

    public Call a(z request) {
        return new Call(client.newCall(request.request));
    }

    public static class Call {

        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /** Executes the call. */
        public Response a() throws IOException {
            return new Response(call.execute());
        }
    }

    public static class Response {

        private final okhttp3.Response response;

        Response(okhttp3.Response response) {
            this.response = response;
        }

        public Body e() {
            return new Body(response.body());
        }
    }

    public static class Body {

        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        /** The body's text. */
        public String d() throws IOException {
            return body.string();
        }
    }
}
