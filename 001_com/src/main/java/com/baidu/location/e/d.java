/*
 * Tests whether a coordinate pair lies inside a fixed polygon built from two parallel arrays of
 * longitudes and latitudes. The constructor scales every vertex by 100000 and links consecutive
 * vertices into edges; the last vertex repeats the first, so the edges close the ring. The query
 * a(double, double) scales the point the same way and returns true at once if the point lies on an
 * edge. Otherwise it sums a signed winding count over the edges, and a nonzero total means inside.
 * The single instance comes from the static a().
 */
package com.baidu.location.e;

import java.util.LinkedList;

public class d {
    private static d a;
    
    private LinkedList<b> d = null;
    private d(){
    	final double[] longitudes = new double[]{110.389648,105.070224,96.898845,95.617053,93.822557,91.387165,91.387165,89.079901,87.221341,86.259997,85.170461,85.234525,82.863261,81.901917,79.594685,80.395798,79.931142,77.800174,75.252622,73.490158,73.185732,73.874699,74.403435,74.099003,75.460905,76.774740,78.280852,78.152660,78.376980,78.889700,79.690818,81.196914,81.805762,83.888674,85.939538,87.862215,89.031847,90.057287,91.098741,92.156213,93.742421,95.825333,97.956327,97.123143,98.212679,99.206055,101.657471,102.522670,102.234270,105.022158,106.095662,107.858116,111.639396,109.588503,112.280343,117.792023,118.945559,114.203031,118.689303,123.143466,122.726858,120.932369,123.415857,122.374385,122.134054,121.586108,121.172710,120.676006,120.243409,122.790961,122.871076,121.300884,122.134052,123.736285,126.412019,128.559027,129.712627,131.218707,131.987795,133.622084,135.608880,131.378992,130.866224,128.623088,126.091572,124.393204,122.214164,119.650580,119.778772,118.561044,116.510192,114.811824,119.073776,116.446096,111.735536,110.389648};
    	final double[] latitudes = new double[]{43.216755,42.378597,43.172612,44.421188,45.097508,45.565732,47.334548,48.687188,49.623620,48.947316,48.479092,47.334548,47.438596,46.033940,45.201556,43.344095,42.328663,41.395882,40.829126,39.955382,39.258748,38.361382,38.054394,37.168842,36.389553,35.362313,34.311457,32.587581,31.572149,30.781055,30.438642,29.777430,30.096230,28.714766,27.711140,27.581258,27.014504,27.781984,27.510415,26.506787,26.707513,27.959095,27.297880,23.649404,23.625790,21.677574,20.780213,21.323353,22.185291,22.315173,22.515897,16.802289,13.198973,0.693351,1.541191,10.504055,15.591095,17.892375,19.951383,22.187501,25.375613,25.617568,30.627458,31.082902,31.894166,32.503117,32.805056,34.256784,35.155304,36.901190,37.834110,37.940728,38.647080,38.966937,40.979374,41.253698,42.069802,42.488880,44.650450,44.691252,48.620679,48.091311,49.194151,50.032311,53.274665,53.627577,53.892257,52.987929,52.017425,50.230825,50.186707,47.495779,47.341379,46.503219,45.245983,43.216755};
    	
    	int nSize = longitudes.length;
		d = new LinkedList<b>();
		for(int i=0; i < nSize - 1; i++){
			// The 1e-8 tolerances used below apply to these scaled values, not to raw degrees.
			a start = new a(longitudes[i] * 100000,latitudes[i] * 100000);
			a end = new a(longitudes[i+1] * 100000,latitudes[i+1] * 100000);
			d.add(new b(start, end));
		}
    }
    
    class b{
    	a a;
		a b;
    	b(a pStart,a pEnd){
			a = pStart;
			b = pEnd;
		}
    	
    	/**
    	 * Cross product of the edge vector and the start-to-p vector. For edge (0,0)→(10,0) and p
    	 * (5,3) it is 10·3 − 0·5 = 30, which is positive and means p is left of the edge.
    	 */
    	double a(a p){
    		a v1 = new a(b.a - a.a, b.b - a.b);   //向量v1的坐标 
    	    a v2 = new a(p.a - a.a, p.b - a.b);       //向量v2的坐标
    	    return v1.a*v2.b - v1.b*v2.a;                                //向量v1和v2的叉乘积
    	}
    	
    	/**
    	 * True when p is collinear with the edge within tolerance and also inside the edge's
    	 * bounding box widened by 1e-8 on each side.
    	 */
    	boolean b(a p){
    		final double dEPS = 0.00000001;
    		if((d.this.a(a(p)) == 0) 
    				&& p.a < Math.max(a.a, b.a) + dEPS   //范围对比
    				&& p.a > Math.min(a.a, b.a) - dEPS
    				&& p.b < Math.max(a.b, b.b) + dEPS 
    				&& p.b > Math.min(a.b, b.b) - dEPS){
    			return true;
    		}
    		return false;
    	}
    }
    
    class a{
    	double a = 0.0;
		double b = 0.0;
    	a(double dx,double dy){
			a = dx;b=dy;
		}
    	
    }
    
    public static d a() {
        if (a == null) {
        	a = new d();
        }
        return a;
    }

    /**
     * Sign of dX with a dead zone: values within ±1e-8 count as 0.
     */
    int a(double dX){
    	final double dEPS = 0.00000001;
    	if(dX < -dEPS){
    		return -1;
    	}else if(dX > dEPS){
    		return 1;
    	}
    	return 0;
    }
    
    //绕数法判断点是否在多边形内,边上的点也算在内
    public boolean a(double dJ,double dW) 
    {  
    	// Starts true, so an exception thrown in the loop makes the method report the point as
    	// inside.
    	boolean bRet = true;
    	try{
	    	a p = new a(dJ * 100000, dW * 100000);
	    	
	        int nCounts=0;                                                  //计数
	        for (b edge : d)                                                //枚举各条边
	        {
	        	if(edge.b(p)){
	        		return true;
	        	}
	        	
	        	// d2 and d3 are the signs of the start and end heights relative to p.
	        	int d1=a(edge.a(p));
	            int d2=a(edge.a.b - p.b);
	            int d3=a(edge.b.b - p.b);
	                                          
	            // An upward crossing (start at or below p, end above) with p on its left adds one,
	            // and a downward crossing with p on its right subtracts one, so a point outside
	            // nets zero.
	            if ((d1 > 0) && (d2 <= 0) && (d3 > 0))
	            {
	                nCounts++;
	            }
	            else if ((d1 < 0) && (d3 <= 0) && (d2 > 0))
	            {
	                nCounts--;
	            }
	        }
	 
	        if (nCounts == 0)
	        {
	            bRet = false;
	        }
    	}catch(Exception e){}
        return bRet;
    }
    
}
