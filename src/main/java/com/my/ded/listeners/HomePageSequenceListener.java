/*
 * Callback interface that hands an integer sequence id to its implementer.
 */
package com.my.ded.listeners;

public interface HomePageSequenceListener<T> {

    void sequenceId(int sequenceId);
}
