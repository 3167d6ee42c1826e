/*
 * Lookups that return a chart's IsK for a requested position, zone type or REAL/NORM kind, plus
 * access to all of the chart's keys.
 */
package com.talriro.space.api.core.keysys;

import com.talriro.chart.spc.keys.ZoneType;

public interface IChartK {

	IsK[] getAllKeys();

	IsK getValueKeyFor(KtRealNorm ktRealNorm);

	IsK getCLKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);

	IsK getCalcCLKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);

	IsK getAlarmKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);
	
	IsK getCalcAlarmKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);
	
	IsK getZoneKeyFor(ZoneType theZoneType, KtRealNorm ktRealNorm);

	IsK getSpecKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);

	IsK getExtSpecKeyFor(KtPos ktPos, KtRealNorm ktRealNorm);
}
