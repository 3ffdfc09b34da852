// Replacement for OkHttp's request, bundled under the renamed name b.z: hands on to OkHttp 3's Request.
package b;

import okhttp3.Request;

public class z {

    final Request request;

    z(Request request) {
        this.request = request;
    }

    public static class a_2 {

        private final Request.Builder builder = new Request.Builder();

        public a_2 a(String url) {
            builder.url(url);
            return this;
        }

        public a_2 a(q body) {
            builder.post(body.body);
            return this;
        }

        public z a() {
            return new z(builder.build());
        }
    }
}
