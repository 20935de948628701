package com.tencent.mtt.external.reader.model;

/**
 * The document a reader shows, handed to menu groups that pick their items by it.
 */
public class ReaderInfo {
}
