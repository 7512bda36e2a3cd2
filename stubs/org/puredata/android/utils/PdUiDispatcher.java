// Stand-in for libpd (a native audio engine that no registry here serves): the receiver handed to PdBase.
package org.puredata.android.utils;

/**
 * Unlike libpd's, receives and dispatches no messages.
 */
public class PdUiDispatcher {
}
