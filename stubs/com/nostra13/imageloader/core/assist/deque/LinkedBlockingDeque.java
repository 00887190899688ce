// Stand-in for the obfuscated image loader's blocking deque (outside code); the JDK's
// LinkedBlockingDeque does the work.
package com.nostra13.imageloader.core.assist.deque;

public class LinkedBlockingDeque<E> extends java.util.concurrent.LinkedBlockingDeque<E> {
}
