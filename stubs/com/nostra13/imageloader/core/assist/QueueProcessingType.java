// Stand-in for the obfuscated image loader's task order (outside code); maps by name onto
// Universal Image Loader's QueueProcessingType.
package com.nostra13.imageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
