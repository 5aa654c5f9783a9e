/*
 * Exposes the short sequence number an object is tracked by.
 */
package cn.zenrorel.common.app;

public interface WithSequenceNumber {
    short getSequenceNumber();
}
