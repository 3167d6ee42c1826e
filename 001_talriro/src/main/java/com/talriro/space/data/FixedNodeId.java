/*
 * Maps each fixed navigator node to a negative id; values repeat, for example -1 appears four
 * times, so getId alone does not identify a constant.
 */
package com.talriro.space.data;

public enum FixedNodeId {

  // Fixed Nodes
  ROOT_BOOKMARK_FOLDER_ID (-1),
  DATA_SOURCE_NODE_ID (-2),
  // folder child fixed nodes
  CHANNELS_NODE_ID (-1),
  SPEC_CHANNELS_NODE_ID (-2),
  QUERY_TEMPLATE_NODE_ID (-3),
  REPORT_DEFINITIONS_NODE_ID (-4),
  CALCULATED_PARAMETERS_NODE_ID (-5),
  MPC_NODE_ID (-6),
  // query child fixed nodes
  QUERIES_NODE_ID (-1),
  REPORT_RESULT_NODE_ID (-1),
  SEARCHES_NODE_ID (-2),
  DATA_SAMPLE_TAGS_NODE_ID(-4);

  private int id;

  FixedNodeId(int anId) {
    this.id = anId;
  }

  public int getId(){
    return this.id;
  }
}
