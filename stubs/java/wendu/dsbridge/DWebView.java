// Stand-in for DSBridge's DWebView (not served on Maven Central): a WebView that exposes the objects given to
// addJavascriptObject to the page as window._dsbridge.call(method, args); args is {"data": ..., "_dscbstub": "cb"}.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String method, String args) {
                return callFromPage(method, args);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private String callFromPage(String method, String args) {
        String namespace = "";
        int dot = method.lastIndexOf('.');
        if (dot >= 0) {
            namespace = method.substring(0, dot);
            method = method.substring(dot + 1);
        }
        Object target = objects.get(namespace);
        JSONObject result = new JSONObject();
        try {
            JSONObject arg = new JSONObject(args);
            Object data = arg.opt("data");
            final String callback = arg.optString("_dscbstub", null);
            if (target == null) {
                return result.put("code", -1).toString();
            }
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(method) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                if (m.getParameterTypes().length == 2 && callback != null) {
                    // Each async reply is turned into a string with String.valueOf before it
                    // reaches the page's callback. DSBridge hands the page the reply as JSON
                    // instead, so there a number or an object keeps its type.
                    m.invoke(target, data, (CompletionHandler<Object>) value -> post(() ->
                            evaluateJavascript("window." + callback + "&&window." + callback + "("
                                    + JSONObject.quote(String.valueOf(value)) + ")", null)));
                    return result.put("code", 0).toString();
                }
                if (m.getParameterTypes().length == 1) {
                    return result.put("code", 0).put("data", m.invoke(target, data)).toString();
                }
            }
            result.put("code", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
