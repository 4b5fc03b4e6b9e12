/*
 * Declares an empty public class with no fields or methods.
 */
package gman.example.com.gman;

public class HttpManager {
}
