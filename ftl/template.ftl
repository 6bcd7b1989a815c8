<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${name}</title>
<style>
.chart { display: flex; align-items: flex-end; height: 220px; border-bottom: 1px solid #333; }
.bar { width: 60px; margin: 0 10px; background: #4a7ebb; color: #fff; text-align: center; }
</style>
</head>
<body>
<h1>${name}</h1>
<div class="chart">
<#list [firstValue, secondValue, thirdValue, fourthValue, fifthValue] as value>
<div class="bar" style="height: ${(value * 200)?c}px">${value}</div>
</#list>
</div>
</body>
</html>
