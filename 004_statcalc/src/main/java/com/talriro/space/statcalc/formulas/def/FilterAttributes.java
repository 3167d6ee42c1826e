package com.talriro.space.statcalc.formulas.def;

import com.talriro.chart.spc.Category;
import com.talriro.space.inputapi.SpaceAttributiveData;
import com.talriro.space.inputapi.SpaceStatistics;
import com.talriro.space.statcalc.CompressedParameter;
import com.talriro.space.statcalc.FormulaContext;
import com.talriro.space.statcalc.FormulaException;
import com.talriro.space.statcalc.Parameter;
import com.talriro.space.statcalc.StatCalc;
import com.talriro.space.statcalc.ValidatedCalculationFormula;
import com.talriro.space.statcalc.ValidationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The formula ID: 2900<p>
 * <p>
 * The formula filters Attributes (Type, Location, Cause). <p>
 * If the value is set, ALL conditions must be true<p>
 * The Formula Text may contain the keyword "#num" to return the filtered counts as the value. <p> The filter is described as follows:<p>
 *
 * Any filter for Type, Location or Cause can be structured by type = { <comma separated list> }. The * and ? wildcard is implemented. Therefore * matches any number of chars, ? matches exactly single char<p>
 *
 * E.g.: <br>
 * <ul>
 * <li>ABS only filters ABS type attributes</li>
 * <li>A* only filters Types beginning with an "A" </li>
 * <li>*tool* filters Types containing "tool". </li>
 * </ul>
 *
 */
public class FilterAttributes implements ValidatedCalculationFormula {
 
    /**
     * Formula name.
     */
    private static final String FORMULA_NAME = "Filter Attributes";

    /** 
     * Formula ID. 
     */
    private static final short FORMULA_ID = 2900;
    
    /** Number of reference parameters. */
    private static final short FORMULA_REF_PARAM_NUM = 0;
    
    /** Regular expression to allow an arbitrary blank of tabs, spaces, newlines etc. as used in the formula text. */ 
    private static final String SPACES = "[ \\t\\r\\n\\v\\f]*";
   
    /** Option to yield the filtered amount of defects as the result. */
    private static final String NUM_OPTION = "#num";
    /**
     * Group 1 is the keyword and group 2 the list between the braces. Keywords match only in lower
     * case, and the list must not contain '{' or '}'.
     */
    private static final String PATTERN = "(type|location|cause)" + SPACES + "=" + SPACES
            + "\\{" + "([^\\}\\{]+)" + "\\}";
    
    /**
     * Logger.
     */
    private Logger logger = StatCalc.logger;

    @Override
    public short getFormulaId() {
        return FORMULA_ID;
    }

    @Override
    public String getFormulaName() {
        return FORMULA_NAME + " [" + NUM_OPTION + "]";
    }

    @Override
    public short getNumberOfReferenceParameters() {
        return FORMULA_REF_PARAM_NUM;
    }

    @Override
    public Parameter getResult( Parameter trigger, FormulaContext context) throws FormulaException {
        String formulaText = context.getFormulaText();
        boolean num = false;
        // Every occurrence of the option is removed, including one written inside a brace list, so
        // it can never become part of a pattern.
        if (formulaText.contains(NUM_OPTION)) {
            num = true;
            formulaText = formulaText.replace(NUM_OPTION, "");
        }

        // Filters are keyed by the lower-case keyword. If a keyword appears twice, only its last
        // list is kept, because each list replaces the earlier entry.
        HashMap<String, List<Pattern>> filters = extractFiltersFromText(formulaText);

        List<SpaceAttributiveData> attrData = trigger.getAttrData();
        if (attrData == null) {
            throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
                    "Trigger has no attributive data.");
        } else if (attrData.size() == 0) {
            throw new FormulaException(FormulaException.INVALID_INPUT_DATA,
                    "Trigger has no attributive data.");
        }

        // An attribute is kept only if every category accepts it. A category missing from the text
        // is looked up as null.
        boolean[] filterMask = new boolean[attrData.size()];
        {
            int idx = 0;
            for (SpaceAttributiveData attr : attrData) {
                filterMask[idx] = true;
                for (Category cat : Category.values()) {
                    boolean mask = cat.getFilterMask(filters.get(cat.name().toLowerCase()), attr);
                    logger.debug("operation: " + filterMask[idx] + " = " + filterMask[idx] + " && " + mask);
                    filterMask[idx] = filterMask[idx] && mask;
                    logger.debug("mask"+cat.name().toLowerCase()+": " + mask);
                }
                logger.info("filterMask[" + idx + "]: " + filterMask[idx]);
                idx++;
            }
        }

        List<SpaceAttributiveData> filteredAttriData = new ArrayList<SpaceAttributiveData>();
        int filteredCounts = 0;
        for (int i = 0; i < filterMask.length; i++) {
            if (filterMask[i]) {
                filteredAttriData.add(attrData.get(i));
                // This sums the counts of the kept attributes, not the number of kept entries.
                filteredCounts += attrData.get(i).getCount();
            }
        }

        // Result statistics:
        SpaceStatistics triggerStats = trigger.getStatistics();
        SpaceStatistics resultStats = new SpaceStatistics();

        int size = triggerStats.getSampleSize();
        resultStats.setSampleSize(size);
        Parameter calcParam = new CompressedParameter( resultStats, filteredAttriData);

        double mean = 0.0D;
        // Example with filtered counts 6 and sample size 4: #num gives 6 at sample size 1, U gives
        // 1.5, P gives 1.0, C gives 6 and NP gives 4. Any other chart type leaves 0.
        if (num) {
            calcParam.setUnit("@c");
            resultStats.setSampleSize(1);
            mean = filteredCounts;
        } else if (trigger.isUChart()) {
            mean = (double) filteredCounts / size;
        } else if (trigger.isPChart()) {
            // limit the counts to the sample size to keep the mean in range 0..1
            mean = Math.min((double) filteredCounts, (double) size) / size;
        } else if (trigger.isCChart()) {
            mean = filteredCounts;
        } else if (trigger.isNPChart()) {
            mean = Math.min(filteredCounts, size);
        }
        // The result is a single value, so every location statistic equals it and range and sigma
        // are zero.
        resultStats.setMean(mean);
        resultStats.setMax(mean);
        resultStats.setMin(mean);
        resultStats.setMedian(mean);
        resultStats.setRange(0D);
        resultStats.setSigma(0D);
        
        calcParam.setSpecs(trigger.getSpecs());
        
        return calcParam;
    }

    /**
     * Extracts the filtering keywords and patterns from the formula text.
     * All patterns are converted into regular expressions.
     * 
     * @param formulaText
     * @return map with filtering information
     * @throws FormulaException
     */
    private static HashMap<String, List<Pattern>> extractFiltersFromText(String formulaText) throws FormulaException {

        HashMap<String, List<Pattern>> filters = new HashMap<String, List<Pattern>>();
       
        Pattern re = Pattern.compile(FilterAttributes.PATTERN);
        Matcher m = re.matcher(formulaText);
       
        while (m.find()) {
            if (m.groupCount() != 2)
                throw new FormulaException(FormulaException.FORMULA_TEXT_FORMAT_ERROR, "Unvalid text: " + formulaText);
            
            parseKeyAndValue(filters, m.group(1), m.group(2));
        }

        return filters;
    }
    
    /**
     * Parses key and value and puts both in the map 'filters'.
     * 
     * @param filters
     * @param key
     * @param value
     */
    private static void parseKeyAndValue(HashMap<String, List<Pattern>> filters, String key, String value) {
        
        List<Pattern> values = new ArrayList<Pattern>();
        
        // Allow comma separated list of patterns
        Pattern re = Pattern.compile("(?:^[ ]*|,[ ]*)(\"(?:[^\"]+|\"\")*\"|[^,]*)");
        // A quoted item may contain commas, and a doubled quote inside it stands for one quote.
        // For example, A*, "x,y" yields the filters A* and x,y.
        Matcher m = re.matcher(value);
        while (m.find()) {
            String filter = m.group().
                    replaceAll("^,", "").
                    trim().
                    replaceAll("^?\"(.*)\"$", "$1").
                    replaceAll("\"\"", "\"");
            
            // We have to create Pattern objects first to keep case sensitivity.
            values.add(Pattern.compile(wildcardsToRegex(filter)));
            filters.put(key, values);
        }
    }
    
    /**
     * Converts wildcards into regular expression.
     * 
     * Wildcards (and the converted regular expression) are:
     * <ul>
     * <li><tt>'*'</tt> matches any number of character</li>
     * <li>(<tt>'.*'</tt>)
     * <li><tt>'?'</tt> matches exactly on character</li>
     * <li>(<tt>'.'</tt>)
     * </ul>
     * 
     * @param wildcard
     * @return
     */
    private static String wildcardsToRegex(String wildcard){

        StringBuffer s = new StringBuffer(wildcard.length());
        s.append('^');
            // The pattern is anchored, so it must match the whole value, and it is case sensitive.
            // For example, A?C* becomes ^A.C.*$.
            for (int i = 0, is = wildcard.length(); i < is; i++) {
                char c = wildcard.charAt(i);
                switch(c) {
                    case '*':
                        s.append(".*");
                        break;
                    case '?':
                        s.append(".");
                        break;
                    // "escape" special characters
                    case '(':
                    case ')':
                    case '[':
                    case ']':
                    case '$':
                    case '^':
                    case '.':
                    case '{':
                    case '}':
                    case '|':
                    case '+':
                    case '\\':
                        s.append("\\");
                        s.append(c);
                        break;
                 default:
                        s.append(c);
                        break;
                }
        }
        s.append('$');
        return(s.toString());	
    }

    /**
     * Validates the formula text syntactically:<p>
     * 
     * The text has to match the pattern:
     * <pre>(type|location|cause){space*=space*{(pattern_1,...,pattern_n)}}</pre>
     *
     * @param formulaText the formula text
     */
    @Override
    public String validateFormulaText(String formulaText,  ValidationContext context) {

        if (formulaText.contains(NUM_OPTION)) {
            formulaText = formulaText.replace(NUM_OPTION, "");
        }

        // The trimmed text must consist only of filter expressions and whitespace. The option is
        // removed beforehand, the same way getResult removes it. An empty string means the text is
        // valid.
        Pattern re = Pattern.compile(SPACES + "(" + PATTERN + SPACES + ")+" + SPACES);
        Matcher m = re.matcher(formulaText.trim());
        if (m.matches()) {
            return "";
        } else {
            return "Syntax error. The formula text must contain "
                    + "one or more of the following expressions:\n"
                    + "type = " + "{" + "pattern_1, pattern_2, ... pattern_n }\n"
                    + "location = " + "{" + "pattern_1, pattern_2, ... pattern_n }\n"
                    + "cause = " + "{" + "pattern_1, pattern_2, ... pattern_n }\n"
                    + "" + NUM_OPTION;
        }

    }
    
}
