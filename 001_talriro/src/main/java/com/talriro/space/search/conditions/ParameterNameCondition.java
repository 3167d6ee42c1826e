/*
 * Search condition that holds a list of parameter names, a selector value and a prompt flag, and
 * stores them in a flat Properties map. writeProperties stores the selector, a name count and one
 * numbered entry per name, all under the prefix from getAutomationNamePrefix. readProperties
 * rebuilds them from the same keys, so both calls need the same prefix.
 */
package com.talriro.space.search.conditions;

import com.talriro.navigator.search.Condition;

import java.util.Properties;

public class ParameterNameCondition extends Condition {
  
  static final long serialVersionUID = -4640323037289066037L;
  private boolean prompt = true;
  private short whichParameter = 2;
  private String[] parameterNames = new String[0];
  
  public ParameterNameCondition(String name) {
    super(name);
  }
  
  public String toString() {
    String res = "[";
    // A selector of 2 renders as the one-of label; any other value renders as none-of.
    res += whichParameter == 2 ? CondConsts.STR_ONE_OF
                : CondConsts.STR_NONE_OF;
    res += " " + CondUtil.formatCommaSeparatedList(parameterNames);
    res += "]";
    if (prompt)
      res += "<" + CondConsts.STR_PROMPT + ">";
    return res;
  }

  public String[] getParameterNames() {
    return parameterNames;
  }

  public short getWhichParameter() {
    return whichParameter;
  }
  
  public void setParameterNames(String[] theParameterNames) {
    this.parameterNames = theParameterNames;
  }
  
  public void setWhichParameter(short theWhichParameter) {
    this.whichParameter = theWhichParameter;
  }

  public boolean isPrompt() {
    return prompt;
  }

  public void setPrompt(boolean isPrompt) {
    this.prompt = isPrompt;
  }
  
  // override
  public Object clone() {
    ParameterNameCondition pnc = (ParameterNameCondition)super.clone();
    // Copies the names into a new array so the clone and the original never share one; a null
    // array becomes an empty one in the clone.
    String[] copyParameterNames = new String[parameterNames != null ? parameterNames.length : 0];
    for (int i = 0; parameterNames != null && i < parameterNames.length; i++) {
      copyParameterNames[i] = parameterNames[i];
    }
    pnc.setParameterNames(copyParameterNames);
    return pnc;
  }

  public String readProperties(Properties prop,boolean onlyPrompts,boolean clearPrompts) {
    String prefix = getAutomationNamePrefix();
    
    // The selector is left untouched when only prompted values are wanted.
    if(!onlyPrompts) {
      String value = prop.getProperty(prefix+"which");
      if(value != null) {
        whichParameter = CondConsts.getWhichFromProperty(value);
      }
    }
        
    // Names are read unless onlyPrompts is set and this condition is not a prompt; without a count
    // key the current names stay.
    if(!onlyPrompts || prompt) {
      String value = prop.getProperty(prefix+"num_parameter");
      if(value != null) {
        int num = Integer.parseInt(value);
        int idx = 0;
        String[] params = new String[num];
        String prefixParam = prefix+"parameter.";
        // Keys run from parameter.1 to parameter.num, and absent ones are skipped and the rest
        // packed. For example, num 3 with parameter.2 missing gives two names, entries 1 and 3.
        for(int i=1; i<=num; ++i) {
          value = prop.getProperty(prefixParam+i);
          if(value != null) {
            params[idx++] = value;
          }
        }
        if(num == idx) {
          parameterNames = params;
        } else {
          parameterNames = new String[idx];
          System.arraycopy(params,0,parameterNames,0,idx);
        }
      }
    }
    // The flag is cleared only after reading, so this same call still reads the names.
    if (clearPrompts) {
      prompt = false;
    }
    return null;
  }
  
  public void writeProperties(Properties prop) {
    String prefix = getAutomationNamePrefix();
    
    prop.setProperty(prefix+"which",CondConsts.setWhichToProperty(whichParameter));
    // Null names are written as count 0 with no numbered entries, which reads back as an empty
    // array.
    prop.setProperty(prefix+"num_parameter",Integer.toString(parameterNames != null ? parameterNames.length : 0));
    String prefixParam =  prefix+"parameter.";
    for(int i=1; parameterNames != null && i<=parameterNames.length; ++i) {
      prop.setProperty(prefixParam+i,parameterNames[i-1]);
    }
  }
}
