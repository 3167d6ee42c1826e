/*
 * List condition that differs from its parent only by storing its properties under routing_list.
 */
package com.talriro.space.search.conditions;

public class RoutingListCondition extends ListCondition {
   private static final long serialVersionUID = -2391635573456862155L;

   public RoutingListCondition(String name) {
      super(name);
   }

   public String getAutomationNamePrefix() {
      return "routing_list.";
   }
}
