// Stands in for the version-config wrapper VersionChecker calls under obfuscated names (new b_2.b_3(text).k()
// builds it, i() hands back its JSON): it parses the downloaded text with org.json.
package d.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 {
    private final JSONObject json;

    private b_2(JSONObject json) {
        this.json = json;
    }

    public JSONObject i() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public static final class b_3 {
        private final String text;

        public b_3(String text) {
            this.text = text;
        }

        public b_2 k() throws JSONException {
            return new b_2(new JSONObject(text));
        }
    }
}
