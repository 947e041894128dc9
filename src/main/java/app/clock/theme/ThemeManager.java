/*
 * Holds the catalog of 54 digital clock designs and 54 wallpapers as Android drawable resource
 * ids. For each item it tracks an enabled flag, which is stored through Prefs, and an active flag,
 * which is kept only in memory. A single shared instance comes from getInstance, and
 * loadPreferences must run on it before any query or setter, because that call creates every
 * per-item state object from stored booleans. nextSelection is the main path: it picks clocks or
 * wallpapers at random and draws a weighted index. On a hit it enables and activates that item; on
 * a miss it counts the miss in Prefs and, once enough misses pile up, picks uniformly among items
 * not yet enabled.
 */
package app.clock.theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;

/**
 * Static tables hold the resource ids, and the instance holds two arrays of per-item flags indexed
 * the same way as the table rows, so slot i of clockStates describes row i of clockResources, and
 * likewise for wallpapers. Every index-taking method expects 0 to 53 and throws
 * ArrayIndexOutOfBoundsException outside that range.
 */
public class ThemeManager {
	/**
	 * Count of wallpaper rows; it sizes wallpaperStates and bounds every wallpaper loop, so it has
	 * to equal the 54 rows of wallpaperResources for every row to have a state slot.
	 */
	public static final int NUM_WALL_PAPER = 54;
	/**
	 * Count of clock designs; it sizes clockStates and bounds every clock loop, and it matches the
	 * 54 rows of clockResources. The band table in randomClockIndex ends at index 53, which is
	 * this count minus one, so a different count would leave the bands covering only 2 to 53.
	 */
	public static final int NUM_DIGITAL = 54;
	
	/**
	 * One row per wallpaper with three drawable ids in fixed columns: column 0 is the id named bg,
	 * column 1 the one named livewall, and column 2 the one named thumb. Row i holds the files
	 * numbered i plus one, so row 0 is the 001 set and row 53 the 054 set. The same row index is
	 * used in wallpaperStates and in the Prefs key pref_wallpaper_enable_ followed by that index.
	 */
	public static final int[][] wallpaperResources = {
		{ R.drawable.bg_001,
		  R.drawable.livewall_001,
		  R.drawable.img_wall_thumb_001
		},
		{ R.drawable.bg_002,
		  R.drawable.livewall_002,
		  R.drawable.img_wall_thumb_002
		},
		{ R.drawable.bg_003,
		  R.drawable.livewall_003,
		  R.drawable.img_wall_thumb_003
		},
		{ R.drawable.bg_004,
		  R.drawable.livewall_004,
		  R.drawable.img_wall_thumb_004
		},
		{ R.drawable.bg_005,
		  R.drawable.livewall_005,
		  R.drawable.img_wall_thumb_005
		},
		{ R.drawable.bg_006,
		  R.drawable.livewall_006,
		  R.drawable.img_wall_thumb_006
		},  
		  { R.drawable.bg_007,
		    R.drawable.livewall_007,
		    R.drawable.img_wall_thumb_007
		  },
		  { R.drawable.bg_008,
		    R.drawable.livewall_008,
		    R.drawable.img_wall_thumb_008
		  },
		  { R.drawable.bg_009,
		    R.drawable.livewall_009,
		    R.drawable.img_wall_thumb_009
		  },
		  { R.drawable.bg_010,
		    R.drawable.livewall_010,
		    R.drawable.img_wall_thumb_010
		  },
		  { R.drawable.bg_011,
		    R.drawable.livewall_011,
		    R.drawable.img_wall_thumb_011
		  },
		  { R.drawable.bg_012,
		    R.drawable.livewall_012,
		    R.drawable.img_wall_thumb_012
		  },
		  { R.drawable.bg_013,
		    R.drawable.livewall_013,
		    R.drawable.img_wall_thumb_013
		  },
		  { R.drawable.bg_014,
		    R.drawable.livewall_014,
		    R.drawable.img_wall_thumb_014
		  },
		  { R.drawable.bg_015,
		    R.drawable.livewall_015,
		    R.drawable.img_wall_thumb_015
		  },
		  { R.drawable.bg_016,
		    R.drawable.livewall_016,
		    R.drawable.img_wall_thumb_016
		  },
		  { R.drawable.bg_017,
		    R.drawable.livewall_017,
		    R.drawable.img_wall_thumb_017
		  },
		  { R.drawable.bg_018,
		    R.drawable.livewall_018,
		    R.drawable.img_wall_thumb_018
		  },
		  { R.drawable.bg_019,
		    R.drawable.livewall_019,
		    R.drawable.img_wall_thumb_019
		  },
		  { R.drawable.bg_020,
		    R.drawable.livewall_020,
		    R.drawable.img_wall_thumb_020
		  },
		  { R.drawable.bg_021,
		    R.drawable.livewall_021,
		    R.drawable.img_wall_thumb_021
		  },
		  { R.drawable.bg_022,
		    R.drawable.livewall_022,
		    R.drawable.img_wall_thumb_022
		  },
		  { R.drawable.bg_023,
		    R.drawable.livewall_023,
		    R.drawable.img_wall_thumb_023
		  },
		  { R.drawable.bg_024,
		    R.drawable.livewall_024,
		    R.drawable.img_wall_thumb_024
		  },
		  { R.drawable.bg_025,
		    R.drawable.livewall_025,
		    R.drawable.img_wall_thumb_025
		  },
		  { R.drawable.bg_026,
		    R.drawable.livewall_026,
		    R.drawable.img_wall_thumb_026
		  },
		  { R.drawable.bg_027,
		    R.drawable.livewall_027,
		    R.drawable.img_wall_thumb_027
		  },
		  { R.drawable.bg_028,
		    R.drawable.livewall_028,
		    R.drawable.img_wall_thumb_028
		  },
		  { R.drawable.bg_029,
		    R.drawable.livewall_029,
		    R.drawable.img_wall_thumb_029
		  },
		  { R.drawable.bg_030,
		    R.drawable.livewall_030,
		    R.drawable.img_wall_thumb_030
		  },
		  { R.drawable.bg_031,
		    R.drawable.livewall_031,
		    R.drawable.img_wall_thumb_031
		  },
		  { R.drawable.bg_032,
		    R.drawable.livewall_032,
		    R.drawable.img_wall_thumb_032
		  },
		  { R.drawable.bg_033,
		    R.drawable.livewall_033,
		    R.drawable.img_wall_thumb_033
		  },
		  { R.drawable.bg_034,
		    R.drawable.livewall_034,
		    R.drawable.img_wall_thumb_034
		  },
		  { R.drawable.bg_035,
		    R.drawable.livewall_035,
		    R.drawable.img_wall_thumb_035
		  },
		  { R.drawable.bg_036,
		    R.drawable.livewall_036,
		    R.drawable.img_wall_thumb_036
		  },
		  { R.drawable.bg_037,
		    R.drawable.livewall_037,
		    R.drawable.img_wall_thumb_037
		  },
		  { R.drawable.bg_038,
		    R.drawable.livewall_038,
		    R.drawable.img_wall_thumb_038
		  },
		  { R.drawable.bg_039,
		    R.drawable.livewall_039,
		    R.drawable.img_wall_thumb_039
		  },
		  { R.drawable.bg_040,
		    R.drawable.livewall_040,
		    R.drawable.img_wall_thumb_040
		  },
		  { R.drawable.bg_041,
		    R.drawable.livewall_041,
		    R.drawable.img_wall_thumb_041
		  },
		  { R.drawable.bg_042,
		    R.drawable.livewall_042,
		    R.drawable.img_wall_thumb_042
		  },
		  { R.drawable.bg_043,
		    R.drawable.livewall_043,
		    R.drawable.img_wall_thumb_043
		  },
		  { R.drawable.bg_044,
		    R.drawable.livewall_044,
		    R.drawable.img_wall_thumb_044
		  },
		  { R.drawable.bg_045,
		    R.drawable.livewall_045,
		    R.drawable.img_wall_thumb_045
		  },
		  { R.drawable.bg_046,
		    R.drawable.livewall_046,
		    R.drawable.img_wall_thumb_046
		  },
		  { R.drawable.bg_047,
		    R.drawable.livewall_047,
		    R.drawable.img_wall_thumb_047
		  },
		  { R.drawable.bg_048,
		    R.drawable.livewall_048,
		    R.drawable.img_wall_thumb_048
		  },
		  { R.drawable.bg_049,
		    R.drawable.livewall_049,
		    R.drawable.img_wall_thumb_049
		  },
		  { R.drawable.bg_050,
		    R.drawable.livewall_050,
		    R.drawable.img_wall_thumb_050
		  },
		  { R.drawable.bg_051,
		    R.drawable.livewall_051,
		    R.drawable.img_wall_thumb_051
		  },
		  { R.drawable.bg_052,
		    R.drawable.livewall_052,
		    R.drawable.img_wall_thumb_052
		  },
		  { R.drawable.bg_053,
		    R.drawable.livewall_053,
		    R.drawable.img_wall_thumb_053
		  },
		  { R.drawable.bg_054,
		    R.drawable.livewall_054,
		    R.drawable.img_wall_thumb_054
		  }
	};
	
	/**
	 * One row per clock design with 15 drawable ids each. Columns 0 to 9 hold the ids named for
	 * the digits 0 to 9, so a digit value can serve directly as a column index; column 10 is the
	 * colon image, 11 the thumbnail, and 12, 13 and 14 the ids named back, left and right. Row i
	 * is design number i plus one; for example, row 4 holds the 005 images and matches
	 * clockStates[4] and the key pref_clock_enable_4.
	 */
	public static final int[][] clockResources = {
		{ R.drawable.img_digital_001_0,
	      R.drawable.img_digital_001_1,
	      R.drawable.img_digital_001_2,
	      R.drawable.img_digital_001_3,
	      R.drawable.img_digital_001_4,
	      R.drawable.img_digital_001_5,
	      R.drawable.img_digital_001_6,
	      R.drawable.img_digital_001_7,
	      R.drawable.img_digital_001_8,
	      R.drawable.img_digital_001_9,
	      R.drawable.img_digital_001_colon,
	      R.drawable.img_clock_thumb_001,
	      R.drawable.img_digital_001_back,
	      R.drawable.img_digital_001_left,
	      R.drawable.img_digital_001_right
		},
		{ R.drawable.img_digital_002_0,
	      R.drawable.img_digital_002_1,
	      R.drawable.img_digital_002_2,
	      R.drawable.img_digital_002_3,
	      R.drawable.img_digital_002_4,
	      R.drawable.img_digital_002_5,
	      R.drawable.img_digital_002_6,
	      R.drawable.img_digital_002_7,
	      R.drawable.img_digital_002_8,
	      R.drawable.img_digital_002_9,
	      R.drawable.img_digital_002_colon,
	      R.drawable.img_clock_thumb_002,
	      R.drawable.img_digital_002_back,
	      R.drawable.img_digital_002_left,
	      R.drawable.img_digital_002_right
		},
		{ R.drawable.img_digital_003_0,
	      R.drawable.img_digital_003_1,
	      R.drawable.img_digital_003_2,
	      R.drawable.img_digital_003_3,
	      R.drawable.img_digital_003_4,
	      R.drawable.img_digital_003_5,
	      R.drawable.img_digital_003_6,
	      R.drawable.img_digital_003_7,
	      R.drawable.img_digital_003_8,
	      R.drawable.img_digital_003_9,
	      R.drawable.img_digital_003_colon,
	      R.drawable.img_clock_thumb_003,
	      R.drawable.img_digital_003_back,
	      R.drawable.img_digital_003_left,
	      R.drawable.img_digital_003_right
		},
		{ R.drawable.img_digital_004_0,
	      R.drawable.img_digital_004_1,
	      R.drawable.img_digital_004_2,
	      R.drawable.img_digital_004_3,
	      R.drawable.img_digital_004_4,
	      R.drawable.img_digital_004_5,
	      R.drawable.img_digital_004_6,
	      R.drawable.img_digital_004_7,
	      R.drawable.img_digital_004_8,
	      R.drawable.img_digital_004_9,
	      R.drawable.img_digital_004_colon,
	      R.drawable.img_clock_thumb_004,
	      R.drawable.img_digital_004_back,
	      R.drawable.img_digital_004_left,
	      R.drawable.img_digital_004_right
		},
		{ R.drawable.img_digital_005_0,
	      R.drawable.img_digital_005_1,
	      R.drawable.img_digital_005_2,
	      R.drawable.img_digital_005_3,
	      R.drawable.img_digital_005_4,
	      R.drawable.img_digital_005_5,
	      R.drawable.img_digital_005_6,
	      R.drawable.img_digital_005_7,
	      R.drawable.img_digital_005_8,
	      R.drawable.img_digital_005_9,
	      R.drawable.img_digital_005_colon,
	      R.drawable.img_clock_thumb_005,
	      R.drawable.img_digital_005_back,
	      R.drawable.img_digital_005_left,
	      R.drawable.img_digital_005_right
		},		
		{ R.drawable.img_digital_006_0,
	      R.drawable.img_digital_006_1,
	      R.drawable.img_digital_006_2,
	      R.drawable.img_digital_006_3,
	      R.drawable.img_digital_006_4,
	      R.drawable.img_digital_006_5,
	      R.drawable.img_digital_006_6,
	      R.drawable.img_digital_006_7,
	      R.drawable.img_digital_006_8,
	      R.drawable.img_digital_006_9,
	      R.drawable.img_digital_006_colon,
	      R.drawable.img_clock_thumb_006,
	      R.drawable.img_digital_006_back,
	      R.drawable.img_digital_006_left,
	      R.drawable.img_digital_006_right
		},
		{ R.drawable.img_digital_007_0,
	      R.drawable.img_digital_007_1,
	      R.drawable.img_digital_007_2,
	      R.drawable.img_digital_007_3,
	      R.drawable.img_digital_007_4,
	      R.drawable.img_digital_007_5,
	      R.drawable.img_digital_007_6,
	      R.drawable.img_digital_007_7,
	      R.drawable.img_digital_007_8,
	      R.drawable.img_digital_007_9,
	      R.drawable.img_digital_007_colon,
	      R.drawable.img_clock_thumb_007,
	      R.drawable.img_digital_007_back,
	      R.drawable.img_digital_007_left,
	      R.drawable.img_digital_007_right
		},
		{ R.drawable.img_digital_008_0,
	      R.drawable.img_digital_008_1,
	      R.drawable.img_digital_008_2,
	      R.drawable.img_digital_008_3,
	      R.drawable.img_digital_008_4,
	      R.drawable.img_digital_008_5,
	      R.drawable.img_digital_008_6,
	      R.drawable.img_digital_008_7,
	      R.drawable.img_digital_008_8,
	      R.drawable.img_digital_008_9,
	      R.drawable.img_digital_008_colon,
	      R.drawable.img_clock_thumb_008,
	      R.drawable.img_digital_008_back,
	      R.drawable.img_digital_008_left,
	      R.drawable.img_digital_008_right
		},
		{ R.drawable.img_digital_009_0,
		  R.drawable.img_digital_009_1,
		  R.drawable.img_digital_009_2,
		  R.drawable.img_digital_009_3,
		  R.drawable.img_digital_009_4,
		  R.drawable.img_digital_009_5,
		  R.drawable.img_digital_009_6,
		  R.drawable.img_digital_009_7,
		  R.drawable.img_digital_009_8,
		  R.drawable.img_digital_009_9,
		  R.drawable.img_digital_009_colon,
		  R.drawable.img_clock_thumb_009,
		  R.drawable.img_digital_009_back,
		  R.drawable.img_digital_009_left,
		  R.drawable.img_digital_009_right
		},
		{ R.drawable.img_digital_010_0,
		  R.drawable.img_digital_010_1,
		  R.drawable.img_digital_010_2,
		  R.drawable.img_digital_010_3,
		  R.drawable.img_digital_010_4,
		  R.drawable.img_digital_010_5,
		  R.drawable.img_digital_010_6,
		  R.drawable.img_digital_010_7,
		  R.drawable.img_digital_010_8,
		  R.drawable.img_digital_010_9,
		  R.drawable.img_digital_010_colon,
		  R.drawable.img_clock_thumb_010,
		  R.drawable.img_digital_010_back,
		  R.drawable.img_digital_010_left,
		  R.drawable.img_digital_010_right
		},
		{ R.drawable.img_digital_011_0,
		  R.drawable.img_digital_011_1,
		  R.drawable.img_digital_011_2,
		  R.drawable.img_digital_011_3,
		  R.drawable.img_digital_011_4,
		  R.drawable.img_digital_011_5,
		  R.drawable.img_digital_011_6,
		  R.drawable.img_digital_011_7,
		  R.drawable.img_digital_011_8,
		  R.drawable.img_digital_011_9,
		  R.drawable.img_digital_011_colon,
		  R.drawable.img_clock_thumb_011,
		  R.drawable.img_digital_011_back,
		  R.drawable.img_digital_011_left,
		  R.drawable.img_digital_011_right
		},
		{ R.drawable.img_digital_012_0,
		  R.drawable.img_digital_012_1,
		  R.drawable.img_digital_012_2,
		  R.drawable.img_digital_012_3,
		  R.drawable.img_digital_012_4,
		  R.drawable.img_digital_012_5,
		  R.drawable.img_digital_012_6,
		  R.drawable.img_digital_012_7,
		  R.drawable.img_digital_012_8,
		  R.drawable.img_digital_012_9,
		  R.drawable.img_digital_012_colon,
		  R.drawable.img_clock_thumb_012,
		  R.drawable.img_digital_012_back,
		  R.drawable.img_digital_012_left,
		  R.drawable.img_digital_012_right
		},
		{ R.drawable.img_digital_013_0,
		  R.drawable.img_digital_013_1,
		  R.drawable.img_digital_013_2,
		  R.drawable.img_digital_013_3,
		  R.drawable.img_digital_013_4,
		  R.drawable.img_digital_013_5,
		  R.drawable.img_digital_013_6,
		  R.drawable.img_digital_013_7,
		  R.drawable.img_digital_013_8,
		  R.drawable.img_digital_013_9,
		  R.drawable.img_digital_013_colon,
		  R.drawable.img_clock_thumb_013,
		  R.drawable.img_digital_013_back,
		  R.drawable.img_digital_013_left,
		  R.drawable.img_digital_013_right
		},
		{ R.drawable.img_digital_014_0,
		  R.drawable.img_digital_014_1,
		  R.drawable.img_digital_014_2,
		  R.drawable.img_digital_014_3,
		  R.drawable.img_digital_014_4,
		  R.drawable.img_digital_014_5,
		  R.drawable.img_digital_014_6,
		  R.drawable.img_digital_014_7,
		  R.drawable.img_digital_014_8,
		  R.drawable.img_digital_014_9,
		  R.drawable.img_digital_014_colon,
		  R.drawable.img_clock_thumb_014,
		  R.drawable.img_digital_014_back,
		  R.drawable.img_digital_014_left,
		  R.drawable.img_digital_014_right
		},
		{ R.drawable.img_digital_015_0,
		  R.drawable.img_digital_015_1,
		  R.drawable.img_digital_015_2,
		  R.drawable.img_digital_015_3,
		  R.drawable.img_digital_015_4,
		  R.drawable.img_digital_015_5,
		  R.drawable.img_digital_015_6,
		  R.drawable.img_digital_015_7,
		  R.drawable.img_digital_015_8,
		  R.drawable.img_digital_015_9,
		  R.drawable.img_digital_015_colon,
		  R.drawable.img_clock_thumb_015,
		  R.drawable.img_digital_015_back,
		  R.drawable.img_digital_015_left,
		  R.drawable.img_digital_015_right
		},
		{ R.drawable.img_digital_016_0,
		  R.drawable.img_digital_016_1,
		  R.drawable.img_digital_016_2,
		  R.drawable.img_digital_016_3,
		  R.drawable.img_digital_016_4,
		  R.drawable.img_digital_016_5,
		  R.drawable.img_digital_016_6,
		  R.drawable.img_digital_016_7,
		  R.drawable.img_digital_016_8,
		  R.drawable.img_digital_016_9,
		  R.drawable.img_digital_016_colon,
		  R.drawable.img_clock_thumb_016,
		  R.drawable.img_digital_016_back,
		  R.drawable.img_digital_016_left,
		  R.drawable.img_digital_016_right
		},
		{ R.drawable.img_digital_017_0,
		  R.drawable.img_digital_017_1,
		  R.drawable.img_digital_017_2,
		  R.drawable.img_digital_017_3,
		  R.drawable.img_digital_017_4,
		  R.drawable.img_digital_017_5,
		  R.drawable.img_digital_017_6,
		  R.drawable.img_digital_017_7,
		  R.drawable.img_digital_017_8,
		  R.drawable.img_digital_017_9,
		  R.drawable.img_digital_017_colon,
		  R.drawable.img_clock_thumb_017,
		  R.drawable.img_digital_017_back,
		  R.drawable.img_digital_017_left,
		  R.drawable.img_digital_017_right
		},
		{ R.drawable.img_digital_018_0,
		  R.drawable.img_digital_018_1,
		  R.drawable.img_digital_018_2,
		  R.drawable.img_digital_018_3,
		  R.drawable.img_digital_018_4,
		  R.drawable.img_digital_018_5,
		  R.drawable.img_digital_018_6,
		  R.drawable.img_digital_018_7,
		  R.drawable.img_digital_018_8,
		  R.drawable.img_digital_018_9,
		  R.drawable.img_digital_018_colon,
		  R.drawable.img_clock_thumb_018,
		  R.drawable.img_digital_018_back,
		  R.drawable.img_digital_018_left,
		  R.drawable.img_digital_018_right
		},
		{ R.drawable.img_digital_019_0,
		  R.drawable.img_digital_019_1,
		  R.drawable.img_digital_019_2,
		  R.drawable.img_digital_019_3,
		  R.drawable.img_digital_019_4,
		  R.drawable.img_digital_019_5,
		  R.drawable.img_digital_019_6,
		  R.drawable.img_digital_019_7,
		  R.drawable.img_digital_019_8,
		  R.drawable.img_digital_019_9,
		  R.drawable.img_digital_019_colon,
		  R.drawable.img_clock_thumb_019,
		  R.drawable.img_digital_019_back,
		  R.drawable.img_digital_019_left,
		  R.drawable.img_digital_019_right
		},
		{ R.drawable.img_digital_020_0,
		  R.drawable.img_digital_020_1,
		  R.drawable.img_digital_020_2,
		  R.drawable.img_digital_020_3,
		  R.drawable.img_digital_020_4,
		  R.drawable.img_digital_020_5,
		  R.drawable.img_digital_020_6,
		  R.drawable.img_digital_020_7,
		  R.drawable.img_digital_020_8,
		  R.drawable.img_digital_020_9,
		  R.drawable.img_digital_020_colon,
		  R.drawable.img_clock_thumb_020,
		  R.drawable.img_digital_020_back,
		  R.drawable.img_digital_020_left,
		  R.drawable.img_digital_020_right
		},
		{ R.drawable.img_digital_021_0,
		  R.drawable.img_digital_021_1,
		  R.drawable.img_digital_021_2,
		  R.drawable.img_digital_021_3,
		  R.drawable.img_digital_021_4,
		  R.drawable.img_digital_021_5,
		  R.drawable.img_digital_021_6,
		  R.drawable.img_digital_021_7,
		  R.drawable.img_digital_021_8,
		  R.drawable.img_digital_021_9,
		  R.drawable.img_digital_021_colon,
		  R.drawable.img_clock_thumb_021,
		  R.drawable.img_digital_021_back,
		  R.drawable.img_digital_021_left,
		  R.drawable.img_digital_021_right
		},
		{ R.drawable.img_digital_022_0,
		  R.drawable.img_digital_022_1,
		  R.drawable.img_digital_022_2,
		  R.drawable.img_digital_022_3,
		  R.drawable.img_digital_022_4,
		  R.drawable.img_digital_022_5,
		  R.drawable.img_digital_022_6,
		  R.drawable.img_digital_022_7,
		  R.drawable.img_digital_022_8,
		  R.drawable.img_digital_022_9,
		  R.drawable.img_digital_022_colon,
		  R.drawable.img_clock_thumb_022,
		  R.drawable.img_digital_022_back,
		  R.drawable.img_digital_022_left,
		  R.drawable.img_digital_022_right
		},
		{ R.drawable.img_digital_023_0,
		  R.drawable.img_digital_023_1,
		  R.drawable.img_digital_023_2,
		  R.drawable.img_digital_023_3,
		  R.drawable.img_digital_023_4,
		  R.drawable.img_digital_023_5,
		  R.drawable.img_digital_023_6,
		  R.drawable.img_digital_023_7,
		  R.drawable.img_digital_023_8,
		  R.drawable.img_digital_023_9,
		  R.drawable.img_digital_023_colon,
		  R.drawable.img_clock_thumb_023,
		  R.drawable.img_digital_023_back,
		  R.drawable.img_digital_023_left,
		  R.drawable.img_digital_023_right
		},
		{ R.drawable.img_digital_024_0,
		  R.drawable.img_digital_024_1,
		  R.drawable.img_digital_024_2,
		  R.drawable.img_digital_024_3,
		  R.drawable.img_digital_024_4,
		  R.drawable.img_digital_024_5,
		  R.drawable.img_digital_024_6,
		  R.drawable.img_digital_024_7,
		  R.drawable.img_digital_024_8,
		  R.drawable.img_digital_024_9,
		  R.drawable.img_digital_024_colon,
		  R.drawable.img_clock_thumb_024,
		  R.drawable.img_digital_024_back,
		  R.drawable.img_digital_024_left,
		  R.drawable.img_digital_024_right
		},
		{ R.drawable.img_digital_025_0,
		  R.drawable.img_digital_025_1,
		  R.drawable.img_digital_025_2,
		  R.drawable.img_digital_025_3,
		  R.drawable.img_digital_025_4,
		  R.drawable.img_digital_025_5,
		  R.drawable.img_digital_025_6,
		  R.drawable.img_digital_025_7,
		  R.drawable.img_digital_025_8,
		  R.drawable.img_digital_025_9,
		  R.drawable.img_digital_025_colon,
		  R.drawable.img_clock_thumb_025,
		  R.drawable.img_digital_025_back,
		  R.drawable.img_digital_025_left,
		  R.drawable.img_digital_025_right
		},
		{ R.drawable.img_digital_026_0,
		  R.drawable.img_digital_026_1,
		  R.drawable.img_digital_026_2,
		  R.drawable.img_digital_026_3,
		  R.drawable.img_digital_026_4,
		  R.drawable.img_digital_026_5,
		  R.drawable.img_digital_026_6,
		  R.drawable.img_digital_026_7,
		  R.drawable.img_digital_026_8,
		  R.drawable.img_digital_026_9,
		  R.drawable.img_digital_026_colon,
		  R.drawable.img_clock_thumb_026,
		  R.drawable.img_digital_026_back,
		  R.drawable.img_digital_026_left,
		  R.drawable.img_digital_026_right
		},
		{ R.drawable.img_digital_027_0,
		  R.drawable.img_digital_027_1,
		  R.drawable.img_digital_027_2,
		  R.drawable.img_digital_027_3,
		  R.drawable.img_digital_027_4,
		  R.drawable.img_digital_027_5,
		  R.drawable.img_digital_027_6,
		  R.drawable.img_digital_027_7,
		  R.drawable.img_digital_027_8,
		  R.drawable.img_digital_027_9,
		  R.drawable.img_digital_027_colon,
		  R.drawable.img_clock_thumb_027,
		  R.drawable.img_digital_027_back,
		  R.drawable.img_digital_027_left,
		  R.drawable.img_digital_027_right
		},
		{ R.drawable.img_digital_028_0,
		  R.drawable.img_digital_028_1,
		  R.drawable.img_digital_028_2,
		  R.drawable.img_digital_028_3,
		  R.drawable.img_digital_028_4,
		  R.drawable.img_digital_028_5,
		  R.drawable.img_digital_028_6,
		  R.drawable.img_digital_028_7,
		  R.drawable.img_digital_028_8,
		  R.drawable.img_digital_028_9,
		  R.drawable.img_digital_028_colon,
		  R.drawable.img_clock_thumb_028,
		  R.drawable.img_digital_028_back,
		  R.drawable.img_digital_028_left,
		  R.drawable.img_digital_028_right
		},
		{ R.drawable.img_digital_029_0,
		  R.drawable.img_digital_029_1,
		  R.drawable.img_digital_029_2,
		  R.drawable.img_digital_029_3,
		  R.drawable.img_digital_029_4,
		  R.drawable.img_digital_029_5,
		  R.drawable.img_digital_029_6,
		  R.drawable.img_digital_029_7,
		  R.drawable.img_digital_029_8,
		  R.drawable.img_digital_029_9,
		  R.drawable.img_digital_029_colon,
		  R.drawable.img_clock_thumb_029,
		  R.drawable.img_digital_029_back,
		  R.drawable.img_digital_029_left,
		  R.drawable.img_digital_029_right
		},
		{ R.drawable.img_digital_030_0,
		  R.drawable.img_digital_030_1,
		  R.drawable.img_digital_030_2,
		  R.drawable.img_digital_030_3,
		  R.drawable.img_digital_030_4,
		  R.drawable.img_digital_030_5,
		  R.drawable.img_digital_030_6,
		  R.drawable.img_digital_030_7,
		  R.drawable.img_digital_030_8,
		  R.drawable.img_digital_030_9,
		  R.drawable.img_digital_030_colon,
		  R.drawable.img_clock_thumb_030,
		  R.drawable.img_digital_030_back,
		  R.drawable.img_digital_030_left,
		  R.drawable.img_digital_030_right
		},
		{ R.drawable.img_digital_031_0,
		  R.drawable.img_digital_031_1,
		  R.drawable.img_digital_031_2,
		  R.drawable.img_digital_031_3,
		  R.drawable.img_digital_031_4,
		  R.drawable.img_digital_031_5,
		  R.drawable.img_digital_031_6,
		  R.drawable.img_digital_031_7,
		  R.drawable.img_digital_031_8,
		  R.drawable.img_digital_031_9,
		  R.drawable.img_digital_031_colon,
		  R.drawable.img_clock_thumb_031,
		  R.drawable.img_digital_031_back,
		  R.drawable.img_digital_031_left,
		  R.drawable.img_digital_031_right
		},
		{ R.drawable.img_digital_032_0,
		  R.drawable.img_digital_032_1,
		  R.drawable.img_digital_032_2,
		  R.drawable.img_digital_032_3,
		  R.drawable.img_digital_032_4,
		  R.drawable.img_digital_032_5,
		  R.drawable.img_digital_032_6,
		  R.drawable.img_digital_032_7,
		  R.drawable.img_digital_032_8,
		  R.drawable.img_digital_032_9,
		  R.drawable.img_digital_032_colon,
		  R.drawable.img_clock_thumb_032,
		  R.drawable.img_digital_032_back,
		  R.drawable.img_digital_032_left,
		  R.drawable.img_digital_032_right
		},
		{ R.drawable.img_digital_033_0,
		  R.drawable.img_digital_033_1,
		  R.drawable.img_digital_033_2,
		  R.drawable.img_digital_033_3,
		  R.drawable.img_digital_033_4,
		  R.drawable.img_digital_033_5,
		  R.drawable.img_digital_033_6,
		  R.drawable.img_digital_033_7,
		  R.drawable.img_digital_033_8,
		  R.drawable.img_digital_033_9,
		  R.drawable.img_digital_033_colon,
		  R.drawable.img_clock_thumb_033,
		  R.drawable.img_digital_033_back,
		  R.drawable.img_digital_033_left,
		  R.drawable.img_digital_033_right
		},
		{ R.drawable.img_digital_034_0,
		  R.drawable.img_digital_034_1,
		  R.drawable.img_digital_034_2,
		  R.drawable.img_digital_034_3,
		  R.drawable.img_digital_034_4,
		  R.drawable.img_digital_034_5,
		  R.drawable.img_digital_034_6,
		  R.drawable.img_digital_034_7,
		  R.drawable.img_digital_034_8,
		  R.drawable.img_digital_034_9,
		  R.drawable.img_digital_034_colon,
		  R.drawable.img_clock_thumb_034,
		  R.drawable.img_digital_034_back,
		  R.drawable.img_digital_034_left,
		  R.drawable.img_digital_034_right
		},
		{ R.drawable.img_digital_035_0,
		  R.drawable.img_digital_035_1,
		  R.drawable.img_digital_035_2,
		  R.drawable.img_digital_035_3,
		  R.drawable.img_digital_035_4,
		  R.drawable.img_digital_035_5,
		  R.drawable.img_digital_035_6,
		  R.drawable.img_digital_035_7,
		  R.drawable.img_digital_035_8,
		  R.drawable.img_digital_035_9,
		  R.drawable.img_digital_035_colon,
		  R.drawable.img_clock_thumb_035,
		  R.drawable.img_digital_035_back,
		  R.drawable.img_digital_035_left,
		  R.drawable.img_digital_035_right
		},
		{ R.drawable.img_digital_036_0,
		  R.drawable.img_digital_036_1,
		  R.drawable.img_digital_036_2,
		  R.drawable.img_digital_036_3,
		  R.drawable.img_digital_036_4,
		  R.drawable.img_digital_036_5,
		  R.drawable.img_digital_036_6,
		  R.drawable.img_digital_036_7,
		  R.drawable.img_digital_036_8,
		  R.drawable.img_digital_036_9,
		  R.drawable.img_digital_036_colon,
		  R.drawable.img_clock_thumb_036,
		  R.drawable.img_digital_036_back,
		  R.drawable.img_digital_036_left,
		  R.drawable.img_digital_036_right
		},
		{ R.drawable.img_digital_037_0,
		  R.drawable.img_digital_037_1,
		  R.drawable.img_digital_037_2,
		  R.drawable.img_digital_037_3,
		  R.drawable.img_digital_037_4,
		  R.drawable.img_digital_037_5,
		  R.drawable.img_digital_037_6,
		  R.drawable.img_digital_037_7,
		  R.drawable.img_digital_037_8,
		  R.drawable.img_digital_037_9,
		  R.drawable.img_digital_037_colon,
		  R.drawable.img_clock_thumb_037,
		  R.drawable.img_digital_037_back,
		  R.drawable.img_digital_037_left,
		  R.drawable.img_digital_037_right
		},
		{ R.drawable.img_digital_038_0,
		  R.drawable.img_digital_038_1,
		  R.drawable.img_digital_038_2,
		  R.drawable.img_digital_038_3,
		  R.drawable.img_digital_038_4,
		  R.drawable.img_digital_038_5,
		  R.drawable.img_digital_038_6,
		  R.drawable.img_digital_038_7,
		  R.drawable.img_digital_038_8,
		  R.drawable.img_digital_038_9,
		  R.drawable.img_digital_038_colon,
		  R.drawable.img_clock_thumb_038,
		  R.drawable.img_digital_038_back,
		  R.drawable.img_digital_038_left,
		  R.drawable.img_digital_038_right
		},
		{ R.drawable.img_digital_039_0,
		  R.drawable.img_digital_039_1,
		  R.drawable.img_digital_039_2,
		  R.drawable.img_digital_039_3,
		  R.drawable.img_digital_039_4,
		  R.drawable.img_digital_039_5,
		  R.drawable.img_digital_039_6,
		  R.drawable.img_digital_039_7,
		  R.drawable.img_digital_039_8,
		  R.drawable.img_digital_039_9,
		  R.drawable.img_digital_039_colon,
		  R.drawable.img_clock_thumb_039,
		  R.drawable.img_digital_039_back,
		  R.drawable.img_digital_039_left,
		  R.drawable.img_digital_039_right
		},
		{ R.drawable.img_digital_040_0,
		  R.drawable.img_digital_040_1,
		  R.drawable.img_digital_040_2,
		  R.drawable.img_digital_040_3,
		  R.drawable.img_digital_040_4,
		  R.drawable.img_digital_040_5,
		  R.drawable.img_digital_040_6,
		  R.drawable.img_digital_040_7,
		  R.drawable.img_digital_040_8,
		  R.drawable.img_digital_040_9,
		  R.drawable.img_digital_040_colon,
		  R.drawable.img_clock_thumb_040,
		  R.drawable.img_digital_040_back,
		  R.drawable.img_digital_040_left,
		  R.drawable.img_digital_040_right

		},
		{ R.drawable.img_digital_041_0,
		  R.drawable.img_digital_041_1,
		  R.drawable.img_digital_041_2,
		  R.drawable.img_digital_041_3,
		  R.drawable.img_digital_041_4,
		  R.drawable.img_digital_041_5,
		  R.drawable.img_digital_041_6,
		  R.drawable.img_digital_041_7,
		  R.drawable.img_digital_041_8,
		  R.drawable.img_digital_041_9,
		  R.drawable.img_digital_041_colon,
		  R.drawable.img_clock_thumb_041,
		  R.drawable.img_digital_041_back,
		  R.drawable.img_digital_041_left,
		  R.drawable.img_digital_041_right
		},
		{ R.drawable.img_digital_042_0,
		  R.drawable.img_digital_042_1,
		  R.drawable.img_digital_042_2,
		  R.drawable.img_digital_042_3,
		  R.drawable.img_digital_042_4,
		  R.drawable.img_digital_042_5,
		  R.drawable.img_digital_042_6,
		  R.drawable.img_digital_042_7,
		  R.drawable.img_digital_042_8,
		  R.drawable.img_digital_042_9,
		  R.drawable.img_digital_042_colon,
		  R.drawable.img_clock_thumb_042,
		  R.drawable.img_digital_042_back,
		  R.drawable.img_digital_042_left,
		  R.drawable.img_digital_042_right
		},
		{ R.drawable.img_digital_043_0,
		  R.drawable.img_digital_043_1,
		  R.drawable.img_digital_043_2,
		  R.drawable.img_digital_043_3,
		  R.drawable.img_digital_043_4,
		  R.drawable.img_digital_043_5,
		  R.drawable.img_digital_043_6,
		  R.drawable.img_digital_043_7,
		  R.drawable.img_digital_043_8,
		  R.drawable.img_digital_043_9,
		  R.drawable.img_digital_043_colon,
		  R.drawable.img_clock_thumb_043,
		  R.drawable.img_digital_043_back,
		  R.drawable.img_digital_043_left,
		  R.drawable.img_digital_043_right
		},
		{ R.drawable.img_digital_044_0,
		  R.drawable.img_digital_044_1,
		  R.drawable.img_digital_044_2,
		  R.drawable.img_digital_044_3,
		  R.drawable.img_digital_044_4,
		  R.drawable.img_digital_044_5,
		  R.drawable.img_digital_044_6,
		  R.drawable.img_digital_044_7,
		  R.drawable.img_digital_044_8,
		  R.drawable.img_digital_044_9,
		  R.drawable.img_digital_044_colon,
		  R.drawable.img_clock_thumb_044,
		  R.drawable.img_digital_044_back,
		  R.drawable.img_digital_044_left,
		  R.drawable.img_digital_044_right
		},
		{ R.drawable.img_digital_045_0,
		  R.drawable.img_digital_045_1,
		  R.drawable.img_digital_045_2,
		  R.drawable.img_digital_045_3,
		  R.drawable.img_digital_045_4,
		  R.drawable.img_digital_045_5,
		  R.drawable.img_digital_045_6,
		  R.drawable.img_digital_045_7,
		  R.drawable.img_digital_045_8,
		  R.drawable.img_digital_045_9,
		  R.drawable.img_digital_045_colon,
		  R.drawable.img_clock_thumb_045,
		  R.drawable.img_digital_045_back,
		  R.drawable.img_digital_045_left,
		  R.drawable.img_digital_045_right
		},
		{ R.drawable.img_digital_046_0,
		  R.drawable.img_digital_046_1,
		  R.drawable.img_digital_046_2,
		  R.drawable.img_digital_046_3,
		  R.drawable.img_digital_046_4,
		  R.drawable.img_digital_046_5,
		  R.drawable.img_digital_046_6,
		  R.drawable.img_digital_046_7,
		  R.drawable.img_digital_046_8,
		  R.drawable.img_digital_046_9,
		  R.drawable.img_digital_046_colon,
		  R.drawable.img_clock_thumb_046,
		  R.drawable.img_digital_046_back,
		  R.drawable.img_digital_046_left,
		  R.drawable.img_digital_046_right
		},
		{ R.drawable.img_digital_047_0,
		  R.drawable.img_digital_047_1,
		  R.drawable.img_digital_047_2,
		  R.drawable.img_digital_047_3,
		  R.drawable.img_digital_047_4,
		  R.drawable.img_digital_047_5,
		  R.drawable.img_digital_047_6,
		  R.drawable.img_digital_047_7,
		  R.drawable.img_digital_047_8,
		  R.drawable.img_digital_047_9,
		  R.drawable.img_digital_047_colon,
		  R.drawable.img_clock_thumb_047,
		  R.drawable.img_digital_047_back,
		  R.drawable.img_digital_047_left,
		  R.drawable.img_digital_047_right
		},
		{ R.drawable.img_digital_048_0,
		  R.drawable.img_digital_048_1,
		  R.drawable.img_digital_048_2,
		  R.drawable.img_digital_048_3,
		  R.drawable.img_digital_048_4,
		  R.drawable.img_digital_048_5,
		  R.drawable.img_digital_048_6,
		  R.drawable.img_digital_048_7,
		  R.drawable.img_digital_048_8,
		  R.drawable.img_digital_048_9,
		  R.drawable.img_digital_048_colon,
		  R.drawable.img_clock_thumb_048,
		  R.drawable.img_digital_048_back,
		  R.drawable.img_digital_048_left,
		  R.drawable.img_digital_048_right
		},
		{ R.drawable.img_digital_049_0,
		  R.drawable.img_digital_049_1,
		  R.drawable.img_digital_049_2,
		  R.drawable.img_digital_049_3,
		  R.drawable.img_digital_049_4,
		  R.drawable.img_digital_049_5,
		  R.drawable.img_digital_049_6,
		  R.drawable.img_digital_049_7,
		  R.drawable.img_digital_049_8,
		  R.drawable.img_digital_049_9,
		  R.drawable.img_digital_049_colon,
		  R.drawable.img_clock_thumb_049,
		  R.drawable.img_digital_049_back,
		  R.drawable.img_digital_049_left,
		  R.drawable.img_digital_049_right
		},
		{ R.drawable.img_digital_050_0,
		  R.drawable.img_digital_050_1,
		  R.drawable.img_digital_050_2,
		  R.drawable.img_digital_050_3,
		  R.drawable.img_digital_050_4,
		  R.drawable.img_digital_050_5,
		  R.drawable.img_digital_050_6,
		  R.drawable.img_digital_050_7,
		  R.drawable.img_digital_050_8,
		  R.drawable.img_digital_050_9,
		  R.drawable.img_digital_050_colon,
		  R.drawable.img_clock_thumb_050,
		  R.drawable.img_digital_050_back,
		  R.drawable.img_digital_050_left,
		  R.drawable.img_digital_050_right
		},
		{ R.drawable.img_digital_051_0,
		  R.drawable.img_digital_051_1,
		  R.drawable.img_digital_051_2,
		  R.drawable.img_digital_051_3,
		  R.drawable.img_digital_051_4,
		  R.drawable.img_digital_051_5,
		  R.drawable.img_digital_051_6,
		  R.drawable.img_digital_051_7,
		  R.drawable.img_digital_051_8,
		  R.drawable.img_digital_051_9,
		  R.drawable.img_digital_051_colon,
		  R.drawable.img_clock_thumb_051,
		  R.drawable.img_digital_051_back,
		  R.drawable.img_digital_051_left,
		  R.drawable.img_digital_051_right
		},
		{ R.drawable.img_digital_052_0,
		  R.drawable.img_digital_052_1,
		  R.drawable.img_digital_052_2,
		  R.drawable.img_digital_052_3,
		  R.drawable.img_digital_052_4,
		  R.drawable.img_digital_052_5,
		  R.drawable.img_digital_052_6,
		  R.drawable.img_digital_052_7,
		  R.drawable.img_digital_052_8,
		  R.drawable.img_digital_052_9,
		  R.drawable.img_digital_052_colon,
		  R.drawable.img_clock_thumb_052,
		  R.drawable.img_digital_052_back,
		  R.drawable.img_digital_052_left,
		  R.drawable.img_digital_052_right
		},
		{ R.drawable.img_digital_053_0,
		  R.drawable.img_digital_053_1,
		  R.drawable.img_digital_053_2,
		  R.drawable.img_digital_053_3,
		  R.drawable.img_digital_053_4,
		  R.drawable.img_digital_053_5,
		  R.drawable.img_digital_053_6,
		  R.drawable.img_digital_053_7,
		  R.drawable.img_digital_053_8,
		  R.drawable.img_digital_053_9,
		  R.drawable.img_digital_053_colon,
		  R.drawable.img_clock_thumb_053,
		  R.drawable.img_digital_053_back,
		  R.drawable.img_digital_053_left,
		  R.drawable.img_digital_053_right
		},
		{ R.drawable.img_digital_054_0,
		  R.drawable.img_digital_054_1,
		  R.drawable.img_digital_054_2,
		  R.drawable.img_digital_054_3,
		  R.drawable.img_digital_054_4,
		  R.drawable.img_digital_054_5,
		  R.drawable.img_digital_054_6,
		  R.drawable.img_digital_054_7,
		  R.drawable.img_digital_054_8,
		  R.drawable.img_digital_054_9,
		  R.drawable.img_digital_054_colon,
		  R.drawable.img_clock_thumb_054,
		  R.drawable.img_digital_054_back,
		  R.drawable.img_digital_054_left,
		  R.drawable.img_digital_054_right
		}
	};

	/**
	 * Per-clock flags, one object per design, created fresh by loadPreferences; until that call
	 * the array slots are null.
	 */
	private static class ClockState {
		/**
		 * Mirrored to Prefs by setClockEnabled and restored from there by loadPreferences, where
		 * indices 0 and 1 default to true and the rest to false.
		 */
		public boolean enabled = false;
		/**
		 * Set together with enabled when nextSelection picks an item, but never written to Prefs,
		 * so it starts false after every loadPreferences call.
		 */
		public boolean active  = false;
	};
	
	/**
	 * Wallpaper counterpart of ClockState, with the same two flags and the same lifecycle, one
	 * object per wallpaper row.
	 */
	private static class WallpaperState {
		/**
		 * Persisted under pref_wallpaper_enable_ plus the index by setWallpaperEnabled; indices 0
		 * and 1 default to true when loaded.
		 */
		public boolean enabled = false;
		/**
		 * Memory-only flag set by nextSelection and setWallpaperActive; reset to false whenever
		 * loadPreferences rebuilds the array.
		 */
		public boolean active  = false;		
	};
	
	/**
	 * Built eagerly when the class is initialized, so getInstance never returns null. The
	 * constructor loads nothing, so the states stay empty until loadPreferences is called on this
	 * object.
	 */
	private static ThemeManager instance = new ThemeManager();
	
	/**
	 * Result of one nextSelection call. When selected is false, neither state array was changed,
	 * though type may still be 1 or 2 because nextSelection fills it in before it tests the drawn
	 * index.
	 */
	public static class Selection {
		/**
		 * True only when nextSelection enabled and activated an item; index carries meaning only
		 * in that case.
		 */
		public boolean selected = false;
		public int     type     = 0;				// 1:clock 2:wallpaper
		/**
		 * Row index into clockResources or wallpaperResources, depending on type; it stays -1 when
		 * nothing was selected.
		 */
		public int     index    = -1;
	};
	
	/**
	 * Slots start null and are filled only by loadPreferences; slot i matches row i of
	 * clockResources.
	 */
	private ClockState clockStates[] = new ClockState[ NUM_DIGITAL ];
	/**
	 * Same layout for wallpapers, sized by NUM_WALL_PAPER and filled by loadPreferences.
	 */
	private WallpaperState wallpaperStates[] = new WallpaperState[ NUM_WALL_PAPER ];
	
	/**
	 * Returns the eagerly built instance. The synchronized keyword covers only this read; the
	 * state methods below take no lock of their own.
	 */
	public static synchronized ThemeManager getInstance() {
		return instance;
	}
	
	/**
	 * Draws a clock index from a fixed band table and returns either an index from 2 to 53 or -1.
	 * Indices 0 and 1, the two that loadPreferences enables by default, can never come out of it.
	 * The result is not checked against the enabled flags here; nextSelection does that.
	 */
	private int randomClockIndex() {
		// -1 remains when r lands past the last band, and nextSelection rejects it through its idx
		// >= 2 test.
		int ret = -1;
		// The product is 770, and only the first 521 values of r fall into a band.
		final int RANGE = 2 * 5 * 77;
		// Math.random returns a value in [0, 1), so the cast truncates to a whole number from 0 to
		// 769, never 770; for example, 0.5 gives 385, which falls in the band 381 to 390 and
		// yields index 40.
		int r = (int)(Math.random() * RANGE);
		// r is an integer from 0 to 769 because RANGE is 2 * 5 * 77 = 770. The first band, 0..10,
		// holds 11 values, so index 2 has odds of 11/770. Every later band holds 10 values, so
		// indices 3 to 53 each have odds of 10/770.
		if  ( r <= 10 ) { ret = 2; }
		else
		if  ( r <= 20 ) { ret = 3; }
		else
		if  ( r <= 30 ) { ret = 4; }
		else
		if  ( r <= 40 ) { ret = 5; }
		else
		if  ( r <= 50 ) { ret = 6; }
		else
		if  ( r <= 60 ) { ret = 7; }
		else
		if  ( r <= 70 ) { ret = 8; }
		else
		if  ( r <= 80 ) { ret = 9; }
		else
		if  ( r <= 90 ) { ret = 10; }
		else
		if  ( r <= 100 ) { ret = 11; }
		else
		if  ( r <= 110 ) { ret = 12; }
		else
		if  ( r <= 120 ) { ret = 13; }
		else
		if  ( r <= 130 ) { ret = 14; }
		else
		if  ( r <= 140 ) { ret = 15; }
		else
		if  ( r <= 150 ) { ret = 16; }
		else
		if  ( r <= 160 ) { ret = 17; }
		else
		if  ( r <= 170 ) { ret = 18; }
		else
		if  ( r <= 180 ) { ret = 19; }
		else
		if  ( r <= 190 ) { ret = 20; }
		else
		if  ( r <= 200 ) { ret = 21; }
		else
		if  ( r <= 210 ) { ret = 22; }
		else
		if  ( r <= 220 ) { ret = 23; }
		else
		if  ( r <= 230 ) { ret = 24; }
		else
		if  ( r <= 240 ) { ret = 25; }
		else
		if  ( r <= 250 ) { ret = 26; }
		else
		if  ( r <= 260 ) { ret = 27; }
		else
		if  ( r <= 270 ) { ret = 28; }
		else
		if  ( r <= 280 ) { ret = 29; }
		else
		if  ( r <= 290 ) { ret = 30; }
		else
		if  ( r <= 300 ) { ret = 31; }
		else
		if  ( r <= 310) { ret = 32; }
		else
		if  ( r <= 320 ) { ret = 33; }
		else
		if  ( r <= 330 ) { ret = 34; }
		else
		if  ( r <= 340 ) { ret = 35; }
		else
		if  ( r <= 350 ) { ret = 36; }
		else
		if  ( r <= 360 ) { ret = 37; }
		else
		if  ( r <= 370 ) { ret = 38; }
		else
		if  ( r <= 380 ) { ret = 39; }
		else
		if  ( r <= 390 ) { ret = 40; }
		else
		if  ( r <= 400 ) { ret = 41; }
		else
		if  ( r <= 410 ) { ret = 42; }
		else
		if  ( r <= 420 ) { ret = 43; }
		else
		if  ( r <= 430 ) { ret = 44; }
		else
		if  ( r <= 440 ) { ret = 45; }
		else
		if  ( r <= 450 ) { ret = 46; }
		else
		if  ( r <= 460 ) { ret = 47; }
		else
		if  ( r <= 470 ) { ret = 48; }
		else
		if  ( r <= 480 ) { ret = 49; }
		else
		if  ( r <= 490 ) { ret = 50; }
		else
		if  ( r <= 500 ) { ret = 51; }
		else
		if  ( r <= 510 ) { ret = 52; }
		else
		if  ( r <= 520 ) { ret = 53; }
	
		// Draws from 521 to 769, which is 249 of the 770 possible values or about 32 percent, skip
		// every band and return -1. So roughly one clock draw in three is a miss before the
		// enabled check is even applied.
		return ret;
	}
	
	/**
	 * Lists every clock index whose enabled flag is false, including 0 or 1 if Prefs stored them
	 * as false, and returns one of them with equal odds. It returns -1 when every clock is
	 * enabled. nextSelection calls it only after the miss limit has been reached.
	 */
	private int pickFreeClockIndex() {
		// Rebuilt on each call, so the pool reflects the flags as they stand at that moment.
		List<Integer> list = new ArrayList<Integer>( );
		for( int i = 0; i < NUM_DIGITAL; i++ ) {
			// Only the enabled flag decides whether an index is free; the active flag plays no
			// part.
			if  ( !this.clockStates[ i ].enabled ) {
				list.add( i );
			}
		}
		
		int size = list.size( );
		
		// An empty pool means all 54 clocks are enabled, and returning early keeps list.get from
		// being called on an empty list.
		if  ( size == 0 ) { return -1; }
		
		// Scales [0, 1) to 0 through size minus one; with three free indices, say 5, 9 and 40, a
		// draw of 0.7 gives 2 and picks 40.
		int idx = ( int )( Math.random( ) * size );
		
		// Returns the clock index stored at that position, not the position itself; auto-unboxing
		// turns the Integer back into an int.
		return list.get( idx ); 
	}
	
	/**
	 * Uses the same band table as randomClockIndex but draws on its own, returning 2 to 53 or -1.
	 * Index 2 covers r from 0 to 10, and each later index covers a band of ten values.
	 */
	private int randomWallpaperIndex() {
		int ret = -1;
		// 770 possible draws; values above 520 leave ret at -1.
		final int RANGE = 2 * 5 * 77;
		// Truncation gives 0 to 769; for instance, an r of 15 falls in the second band and yields
		// 3.
		int r = (int)(Math.random() * RANGE);
		// The bands are tested in ascending order, so each test needs only an upper bound;
		// reordering them would change which index a value maps to.
		if  ( r <= 10 ) { ret = 2; }
		else
		if  ( r <= 20 ) { ret = 3; }
		else
		if  ( r <= 30 ) { ret = 4; }
		else
		if  ( r <= 40 ) { ret = 5; }
		else
		if  ( r <= 50 ) { ret = 6; }
		else
		if  ( r <= 60 ) { ret = 7; }
		else
		if  ( r <= 70 ) { ret = 8; }
		else
		if  ( r <= 80 ) { ret = 9; }
		else
		if  ( r <= 90 ) { ret = 10; }
		else
		if  ( r <= 100 ) { ret = 11; }
		else
		if  ( r <= 110 ) { ret = 12; }
		else
		if  ( r <= 120 ) { ret = 13; }
		else
		if  ( r <= 130 ) { ret = 14; }
		else
		if  ( r <= 140 ) { ret = 15; }
		else
		if  ( r <= 150 ) { ret = 16; }
		else
		if  ( r <= 160 ) { ret = 17; }
		else
		if  ( r <= 170 ) { ret = 18; }
		else
		if  ( r <= 180 ) { ret = 19; }
		else
		if  ( r <= 190 ) { ret = 20; }
		else
		if  ( r <= 200 ) { ret = 21; }
		else
		if  ( r <= 210 ) { ret = 22; }
		else
		if  ( r <= 220 ) { ret = 23; }
		else
		if  ( r <= 230 ) { ret = 24; }
		else
		if  ( r <= 240 ) { ret = 25; }
		else
		if  ( r <= 250 ) { ret = 26; }
		else
		if  ( r <= 260 ) { ret = 27; }
		else
		if  ( r <= 270 ) { ret = 28; }
		else
		if  ( r <= 280 ) { ret = 29; }
		else
		if  ( r <= 290 ) { ret = 30; }
		else
		if  ( r <= 300 ) { ret = 31; }
		else
		if  ( r <= 310) { ret = 32; }
		else
		if  ( r <= 320 ) { ret = 33; }
		else
		if  ( r <= 330 ) { ret = 34; }
		else
		if  ( r <= 340 ) { ret = 35; }
		else
		if  ( r <= 350 ) { ret = 36; }
		else
		if  ( r <= 360 ) { ret = 37; }
		else
		if  ( r <= 370 ) { ret = 38; }
		else
		if  ( r <= 380 ) { ret = 39; }
		else
		if  ( r <= 390 ) { ret = 40; }
		else
		if  ( r <= 400 ) { ret = 41; }
		else
		if  ( r <= 410 ) { ret = 42; }
		else
		if  ( r <= 420 ) { ret = 43; }
		else
		if  ( r <= 430 ) { ret = 44; }
		else
		if  ( r <= 440 ) { ret = 45; }
		else
		if  ( r <= 450 ) { ret = 46; }
		else
		if  ( r <= 460 ) { ret = 47; }
		else
		if  ( r <= 470 ) { ret = 48; }
		else
		if  ( r <= 480 ) { ret = 49; }
		else
		if  ( r <= 490 ) { ret = 50; }
		else
		if  ( r <= 500 ) { ret = 51; }
		else
		if  ( r <= 510 ) { ret = 52; }
		else
		if  ( r <= 520 ) { ret = 53; }
	
		// Returns -1 for 249 of the 770 draws, and nextSelection counts that as a miss.
		return ret;
	}

	/**
	 * Uniform pick among wallpapers whose enabled flag is false, or -1 when all are enabled; it
	 * works like pickFreeClockIndex but over wallpaperStates.
	 */
	private int pickFreeWallpaperIndex() {
		List<Integer> list = new ArrayList<Integer>( );
		for( int i = 0; i < NUM_WALL_PAPER; i++ ) {
			if  ( !this.wallpaperStates[ i ].enabled ) {
				list.add( i );
			}
		}
		
		// Size of the pool; zero means all NUM_WALL_PAPER items are enabled.
		int size = list.size( );
		
		// This -1 is what makes the fallback in nextSelection hand back an unselected result.
		if  ( size == 0 ) { return -1; }
		
		// Position in the pool, from 0 to size minus one; with one free wallpaper it is always 0.
		int idx = ( int )( Math.random( ) * size );
		
		// Maps the position back to the wallpaper index stored there.
		return list.get( idx ); 
	}	

	/**
	 * Offers four distinct clock indices, picked at random from those not yet enabled, without
	 * enabling or activating any of them. It returns null unless at least five are free, so with
	 * exactly four free clocks the result is null.
	 */
	public List<Integer> randomClockChoices() {
		List<Integer> free = new ArrayList<Integer>( );
		
		// Reads through isClockEnabled, so loadPreferences must already have filled clockStates.
		for( int i = 0; i < NUM_DIGITAL; i++ ) {
			if  ( !this.isClockEnabled( i ) ) {
				free.add( i );
			}
		}
		
		// Below five free indices the method returns null, and callers have to handle that.
		if  ( free.size( ) < 5 ) { return null; }

		List<Integer> list = new ArrayList<Integer>( );
		
		// Shuffles the whole free list with the default random source, so its first four entries
		// form a uniform random sample without repeats.
		Collections.shuffle( free );
		
		// Copies the first four shuffled entries into the fresh list; the fifth and later ones are
		// dropped.
		list.add( free.get( 0 ) );
		list.add( free.get( 1 ) );
		list.add( free.get( 2 ) );
		list.add( free.get( 3 ) );
		
		return list;
	}
	
	/**
	 * Wallpaper counterpart of randomClockChoices: four distinct disabled wallpaper indices, or
	 * null when fewer than five are disabled. It leaves all flags untouched.
	 */
	public List<Integer> randomWallpaperChoices() {
		List<Integer> list = new ArrayList<Integer>( );
		
		// Collects every index whose enabled flag is false, in ascending order until the shuffle.
		for( int i = 0; i < NUM_WALL_PAPER; i++ ) {
			if  ( !this.isWallpaperEnabled( i ) ) {
				list.add( i );
			}
		}		
		
		// For example, with exactly five disabled wallpapers the method still returns four of
		// them, while with four disabled it returns null.
		if  ( list.size( ) < 5 ) { return null; }
		
		// Shuffles the local list in place; no state array is reordered.
		Collections.shuffle( list );

		// A new list, so the result holds exactly four entries.
		List<Integer> selected = new ArrayList<Integer>( );
		
		selected.add( list.get( 0 ) );
		selected.add( list.get( 1 ) );
		selected.add( list.get( 2 ) );
		selected.add( list.get( 3 ) );
		
		return selected;
	}
	
	/**
	 * Rebuilds every state object from Prefs and must run before any other state method, since the
	 * constructor leaves both arrays full of nulls. Calling it again discards the current objects,
	 * which resets every active flag to false while the enabled flags are read again from storage.
	 */
	public void loadPreferences() {
		Prefs pref = Prefs.getInstance( );
		
		for( int i = 0; i < NUM_DIGITAL; i++ ) {
			// A new object each time, so active always starts false.
			this.clockStates[ i ] = new ClockState( );
			// Clocks 0 and 1 default to enabled when nothing is stored yet, so before any write
			// exactly those two clocks are enabled; a stored false still overrides the default.
			if  ( i < 2 ) {
				// The key is the prefix plus the decimal index, for example pref_clock_enable_0,
				// and setClockEnabled writes the same key.
				this.clockStates[ i ].enabled =
						pref.getBoolean( "pref_clock_enable_" + i, true );
			} else {
				// Indices 2 to 53 default to false; they become true only from a stored true or a
				// later setClockEnabled call.
				this.clockStates[ i ].enabled =
						pref.getBoolean( "pref_clock_enable_" + i, false );
			}
		}
		
		// Same rules for wallpapers under the pref_wallpaper_enable_ keys, with indices 0 and 1
		// enabled by default.
		for( int i = 0; i < NUM_WALL_PAPER; i++ ) {
			this.wallpaperStates[ i ] = new WallpaperState( );
			if  ( i < 2 ) {
				this.wallpaperStates[ i ].enabled =
						pref.getBoolean( "pref_wallpaper_enable_" + i, true );
			} else {
				this.wallpaperStates[ i ].enabled =
						pref.getBoolean( "pref_wallpaper_enable_" + i, false );				
			}
		}
		
	}
	
	/**
	 * Reads the flag from memory, not Prefs; the index must be 0 to 53, and loadPreferences must
	 * have run.
	 */
	public boolean isClockEnabled( int index ) {
		return this.clockStates[ index ].enabled;
	}
	
	/**
	 * True only if nextSelection or setClockActive has set it since the last loadPreferences; it
	 * is never read back from storage.
	 */
	public boolean isClockActive( int index ) {
		return this.clockStates[ index ].active;
	}
	
	/**
	 * True only when all 54 clocks and all 54 wallpapers are enabled. It stops at the first
	 * disabled item and checks clocks before wallpapers; for instance, a single disabled clock at
	 * index 3 returns false after four reads without looking at any wallpaper.
	 */
	public boolean allEnabled() {
		for( int i = 0; i < NUM_DIGITAL; i++ ) {
			if  ( !this.isClockEnabled( i ) ) {
				return false;
			}
		}
		
		// Reached only when every clock is enabled.
		for( int i = 0; i < NUM_WALL_PAPER; i++ ) {
			if  ( !this.isWallpaperEnabled( i ) ) {
				return false;
			}
		}
		
		// Every one of the 108 enabled flags was true.
		return true;
	}
	
	/**
	 * In-memory enabled flag for wallpaper index 0 to 53, as loaded or as last set.
	 */
	public boolean isWallpaperEnabled( int index ) {
		return this.wallpaperStates[ index ].enabled;
	}
	
	/**
	 * Memory-only flag; false after each loadPreferences call until nextSelection or
	 * setWallpaperActive sets it.
	 */
	public boolean isWallpaperActive( int index ) {
		return this.wallpaperStates[ index ].active;
	}
	
	/**
	 * Makes one random attempt to enable a new clock or wallpaper and reports the result. A hit
	 * needs the weighted draw to land on an index from 2 to 53 that is still disabled; the item is
	 * then enabled, which writes Prefs, and activated. Misses are counted in Prefs, and once the
	 * count reaches the limit, a miss instead takes a uniform pick from all disabled items of the
	 * drawn kind. Any successful pick resets the count to zero.
	 */
	public Selection nextSelection() {
		// Starts out not selected, with type 0 and index -1; every return path passes this object
		// back.
		Selection sel = new Selection( );
		
		// Same codes as the comment on Selection.type.
		final int TYPE_CLOCK = 1;
		final int TYPE_WALLPAPER = 2;
		
		// Largest type code, used as the number of choices for the coin flip below.
		final int MAX_TYPES = TYPE_WALLPAPER;
		
		// Math.random times 2 truncates to 0 or 1, and adding one gives 1 or 2 with equal odds; a
		// draw of 0.3 gives 1, a clock, and 0.8 gives 2, a wallpaper.
		int type = ( int )( Math.random( ) * MAX_TYPES ) + 1;
		
		// Only one kind is tried per call; a clock miss does not go on to try wallpapers.
		if  ( type == TYPE_CLOCK ) {
			// The type is recorded before the draw is tested, so a miss still reports which kind
			// was tried.
			sel.type = TYPE_CLOCK;
			int idx = this.randomClockIndex( );
			// Rejects -1 from a missed band and any index already enabled, so an enabled design is
			// not picked again here.
			if  ( idx >= 2 && !this.isClockEnabled( idx ) ) {
				sel.selected = true;
				sel.index = idx;
				// Persists the flag through Prefs before the in-memory active flag is set.
				this.setClockEnabled( idx, true );
				// Active lives only in memory and marks the item just picked.
				this.setClockActive( idx, true );
			}
		} else
		if  ( type == TYPE_WALLPAPER ) {
			// Wallpaper branch, with the same steps and checks as the clock branch above.
			sel.type = TYPE_WALLPAPER;
			int idx = this.randomWallpaperIndex( );
			// A miss here likewise covers both -1 and indices that are already enabled.
			if  ( idx >= 2 && !this.isWallpaperEnabled( idx ) ) {
				sel.selected = true;
				sel.index = idx;
				// Writes pref_wallpaper_enable_ plus the index to Prefs.
				this.setWallpaperEnabled( idx, true );
				this.setWallpaperActive( idx, true );
			}
		}
		
		// Reached on a miss of either kind; the miss count is a single number shared by clocks and
		// wallpapers.
		if  ( !sel.selected ) {
			// after enough misses in a row, fall back to any item not yet enabled
			final int MAX_MISSES = 10;

			// Current run of consecutive misses as stored in Prefs, so it carries over from one
			// call to the next.
			int missCount = Prefs.getInstance( ).getMissCount( );

			// Counts 0 to 9 mean more attempts remain: ten misses in a row store 1 through 10, and
			// the eleventh miss reads 10 and goes to the fallback.
			if ( missCount < MAX_MISSES ) {
				// This is the only path that raises the count, and it returns at once, so the
				// reset at the end is skipped.
				Prefs.getInstance( ).setMissCount( missCount + 1 );
				return sel;
			} 

			// The fallback keeps the kind drawn at the start, so a wallpaper miss only ever falls
			// back to a wallpaper.
			if  ( type == TYPE_CLOCK ) {
				int idx = this.pickFreeClockIndex( );
				// With no disabled clock left, it returns unselected and leaves the count as it
				// is, so the next miss goes straight back to the fallback.
				if  ( idx == -1 ) { return sel; }
				sel.type = TYPE_CLOCK;
				sel.selected = true;
				sel.index = idx;
				// The fallback index can be 0 or 1 if those were stored as disabled, which the
				// band draw can never produce.
				this.setClockEnabled( idx, true );
				this.setClockActive( idx, true );
			} else
			if ( type == TYPE_WALLPAPER ) {
				// Uniform pick among disabled wallpapers, or -1 if none remain.
				int idx = this.pickFreeWallpaperIndex( );
				// Same early return as in the clock case: an unselected result and an unchanged
				// count.
				if  ( idx == -1 ) { return sel; }
				sel.type = TYPE_WALLPAPER;
				sel.selected = true;
				sel.index = idx;
				this.setWallpaperEnabled( idx, true );
				this.setWallpaperActive( idx, true );
			}
		}
		
		// Reached only after a successful pick, whether from the first draw or the fallback, so
		// the next run of misses starts counting from zero.
		Prefs.getInstance( ).setMissCount( 0 );
		
		// Callers should read index only when selected is true.
		return sel;
	}
	
	/**
	 * Updates memory and Prefs together, so a later loadPreferences restores the same value; the
	 * index must be 0 to 53.
	 */
	public void setClockEnabled( int index, boolean enabled ) {
		this.clockStates[ index ].enabled = enabled;
		// The key matches the one read in loadPreferences: the prefix plus the decimal index.
		Prefs.getInstance( ).putBoolean( "pref_clock_enable_" + index, enabled );
	}
	
	/**
	 * Memory only; nothing is stored, so the flag is lost when loadPreferences rebuilds the array.
	 */
	public void setClockActive( int index, boolean active ) {
		this.clockStates[ index ].active = active;
	}
	
	/**
	 * Wallpaper twin of setClockEnabled, writing memory first and then Prefs.
	 */
	public void setWallpaperEnabled( int index, boolean enabled ) {
		this.wallpaperStates[ index ].enabled = enabled;
		// For example, index 12 writes pref_wallpaper_enable_12.
		Prefs.getInstance( ).putBoolean( "pref_wallpaper_enable_" + index, enabled );
	}
	
	/**
	 * Sets the memory-only active flag for a wallpaper, with no Prefs write.
	 */
	public void setWallpaperActive( int index, boolean active ) {
		this.wallpaperStates[ index ].active = active;	
	}
	
	/**
	 * Constructor.
	 */
	protected ThemeManager( ) {
		// The constructor only calls the Object constructor. Both state arrays come from the field
		// initializers and hold nulls until loadPreferences runs, and being protected means code
		// outside this package can create an instance only through a subclass.
		super( );
		
	}
	
}
