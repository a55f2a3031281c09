// Stand-in for DSBridge's CompletionHandler (not served on Maven Central): hands an async reply back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
