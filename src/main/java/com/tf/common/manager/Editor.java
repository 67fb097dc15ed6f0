package com.tf.common.manager;

/**
 * An application of the office that the Webtop launches; the editor frame under the name the
 * launcher uses.
 */
public interface Editor extends EditorFrame {
}
